/*
 * Plain data for one mail, serialized by Gson into inbox and sent JSON; key fields carry
 * localization keys beside plain text.
 */
package yum.app.email;

import java.util.List;
import java.util.UUID;

public class EmailRecord {
	public long id;
	public UUID sender;
	// 发件人显示名
	public String senderName;
	public UUID recipient;
	// 明文字段
	public String subject;
	public String body;
	public long timestamp;
	public boolean read;

	// 语言键与占位参数
	public String subjectKey;
	public String bodyKey;
	public List<String> bodyArgs; // 占位参数
}
