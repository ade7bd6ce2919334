/*
 * Phone screen for writing a new email, replying to one, or delivering a task. Init lays out
 * recipient, subject and body fields plus a send button inside the phone display area. In reply
 * mode it pre-fills the recipient and a prefixed subject. trySend either shakes the screen and
 * plays an error sound, or sends through EmailController (task delivery) or NetClient (plain mail)
 * and returns to EmailPhoneApp. Render shifts everything, widgets included, by the shake offset,
 * then draws the background, status bar, back arrow, title and widgets in that order.
 */
package yum.gui.emailapp;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import yum.app.email.EmailRecord;
import yum.app.email.TaskRecord;
import yum.gui.PhoneApp;
import yum.gui.computer.email.EmailController;
import yum.gui.computer.email.NetClient;

/**
 * 写邮件界面。
 */
public class EmailComposeScreen extends PhoneApp {

    private static final ResourceLocation BG = new ResourceLocation("yum", "textures/gui/email/phonebackground.png");

    private CustomEditBox recipientBox;
    private CustomEditBox subjectBox;
    private CustomMultiLineEditBox bodyBox;
    private Button sendBtn;
    /**
     * Remaining shake frames; render counts this down once per call.
     */
    private int shakeTicks = 0;
    private final EmailRecord replyToMail;
    /**
     * When non-null, the screen is in delivery mode. The title, subject prefix and button text
     * change, and the empty-field check is skipped.
     */
    private final TaskRecord replyToTask; // 用于交付任务

    public EmailComposeScreen() {
        this(null, null);
    }

    public EmailComposeScreen(EmailRecord replyToMail, TaskRecord replyToTask) {
        super(Component.m_237115_(replyToTask != null ? "yum.gui.email.deliver" : "yum.gui.email.compose"));
        this.replyToMail = replyToMail;
        this.replyToTask = replyToTask;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        PhoneApp.PhoneRect area = getPhoneDisplayArea();
        int width = area.width - 40;
        int x = area.x + 20;
        // Fields sit 32 pixels apart, leaving room for the label CustomEditBox draws 14 pixels
        // above each box.
        int y = area.y + 40;

        // 收件人
        recipientBox = new CustomEditBox(this.f_96547_, x, y, width, 14, Component.m_237115_("yum.gui.email.recipient.label"));
        // Recipient names are capped at 16 characters, and subjects below at 32.
        recipientBox.m_94199_(16);
        recipientBox.m_257771_(Component.m_237115_("yum.gui.email.recipient.placeholder"));
        if (replyToMail != null) {
            recipientBox.m_94144_(replyToMail.senderName == null ? "" : replyToMail.senderName);
            recipientBox.m_94186_(false); // 回复时锁定接收方
        }
        this.m_142416_(recipientBox);

        y += 32;
        // 标题
        subjectBox = new CustomEditBox(this.f_96547_, x, y, width, 14, Component.m_237115_("yum.gui.email.subject.label"));
        subjectBox.m_94199_(32);
        subjectBox.m_257771_(Component.m_237115_("yum.gui.email.subject.placeholder"));
        if (replyToMail != null) {
            String prefix = (replyToTask != null) ? "Re: [Task] " : "Re: ";
            // Uses the translated subject when a key is present, otherwise the raw text. Example:
            // "Hello" becomes "Re: Hello", or "Re: [Task] Hello" when delivering; a subject
            // already starting with "Re:" is kept unchanged.
            String oldSubj = replyToMail.subjectKey != null ? I18n.m_118938_(replyToMail.subjectKey, new Object[0]) : replyToMail.subject;
            if (!oldSubj.startsWith("Re:")) oldSubj = prefix + oldSubj;
            subjectBox.m_94144_(oldSubj);
        }
        this.m_142416_(subjectBox);

        y += 32;
        // 正文
        bodyBox = new CustomMultiLineEditBox(this.f_96547_, x, y, width, 100, Component.m_237113_(""), Component.m_237113_(""));
        // The body is limited to 1024 characters.
        bodyBox.m_239313_(1024);
        this.m_142416_(bodyBox);

        int btnW = 60;
        // Centres a 60-wide button, 35 pixels above the bottom of the phone area.
        int btnX = area.x + (area.width - btnW) / 2;
        int btnY = area.y + area.height - 35;
        Component btnText = replyToTask != null ? Component.m_237115_("yum.gui.email.deliver_confirm") : Component.m_237115_("yum.gui.email.send");
        sendBtn = new ModernGreenButton(btnX, btnY, btnW, 18, btnText, btn -> trySend());
        this.m_142416_(sendBtn);
    }

    @Override
    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        
        // 简单的返回箭头
        String backText = "←";
        int bx = leftPad;
        // The arrow sits 10 pixels above aY, the same box handleBackButtonClick tests, so the two
        // methods must change together.
        int by = aY - 10;
        graphics.m_280056_(this.f_96547_, backText, bx, by, 0xFF5A5A5A, false);
    }

    @Override
    protected boolean handleBackButtonClick(double mouseX, double mouseY) {
        PhoneApp.PhoneRect phoneArea = getPhoneDisplayArea();
        int leftPad = phoneArea.x + 16;
        int aY = phoneArea.y + 26;
        
        // 简单的返回箭头点击检测区域
        String backText = "←";
        // Hit box width comes from the font, height is fixed at 10, and the right and bottom edges
        // are exclusive.
        int tw = this.f_96547_.m_92895_(backText);
        int th = 10;
        int bx = leftPad;
        int by = aY - th;
        
        return mouseX >= bx && mouseX < bx + tw && mouseY >= by && mouseY < by + th;
    }

    private void trySend() {
        String r = recipientBox.m_94155_().trim();
        String s = subjectBox.m_94155_().trim();
        String b = bodyBox.m_239249_().trim();

        // All fields are trimmed first, so whitespace-only input counts as empty. Delivery mode
        // skips this check, so a task can be delivered with an empty body.
        if ((replyToTask == null) && (r.isEmpty() || s.isEmpty() || b.isEmpty())) {
            // Ten frames of shake plus an error sound; the screen stays open with the fields
            // intact.
            shakeTicks = 10;
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12209_, 0.8f));
            return;
        }
        
        if (replyToTask != null) {
            // Delivery sends only the task id and body; recipient and subject are ignored.
            EmailController.get().deliverTask(replyToTask.id, b);
        } else {
            NetClient.sendEmailByName(r, s, b);
        }
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.0f));
        // Opens a new EmailPhoneApp rather than returning to a previous screen instance.
        Minecraft.m_91087_().m_91152_(new EmailPhoneApp());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        int shakeX = 0;
        if (shakeTicks > 0) {
            shakeTicks--;
            // Offset is sin(ticks*1.5)*3, truncated to -3..3. Example: ticks 9 gives sin(13.5) ≈
            // 0.80, so shakeX is 2.
            shakeX = (int) (Math.sin(shakeTicks * 1.5) * 3);
        }

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(shakeX, 0, 0);

        renderAppBackground(g);
        // 重新绑定 shader 纹理
        RenderSystem.setShaderTexture(0, BG);
        
        PhoneApp.PhoneRect area = getPhoneDisplayArea();
        // The 128x232 texture is stretched to fill the whole phone area.
        g.m_280163_(BG, area.x, area.y, 0, 0, area.width, area.height, 128, 232);

        renderStatusBar(g);

        // 渲染顶部栏
        renderBackButton(g, mx, my);
        int titleW = this.f_96547_.m_92852_(this.f_96539_);
        g.m_280614_(this.f_96547_, this.f_96539_, area.x + (area.width - titleW)/2, area.y + 16, 0xFF333333, false);

        // Widgets are drawn by super while the shake translation is still applied, then the matrix
        // is restored.
        super.m_88315_(g, mx, my, pt);
        g.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // The back arrow is tested before super, so a click there never reaches the fields or the
        // button.
        if (handleBackButtonClick(mx, my)) {
            Minecraft.m_91087_().m_91152_(new EmailPhoneApp());
            return true;
        }
        return super.m_6375_(mx, my, btn);
    }

    /**
     * Edit box that draws its label 14 pixels above itself and a one-pixel grey underline below.
     */
    private class CustomEditBox extends EditBox {
        private final Component label;
        public CustomEditBox(Font font, int x, int y, int w, int h, Component label) {
            super(font, x, y, w, h, Component.m_237119_());
            this.label = label;
            this.m_94182_(false);
        }
        @Override
        public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
            int x = this.m_252754_(); int y = this.m_252907_(); int w = this.m_5711_(); int h = this.m_93694_();
            g.m_280614_(EmailComposeScreen.this.f_96547_, label, x, y - 14, 0xFF666666, false);
            int color = 0xFF333333;
            // Text colour is reapplied on every render.
            this.m_94202_(color);
            g.m_280509_(x, y + h + 1, x + w, y + h + 2, 0xFFAAAAAA);
            super.m_87963_(g, mx, my, pt);
        }
    }

    private class CustomMultiLineEditBox extends MultiLineEditBox {
        public CustomMultiLineEditBox(Font font, int x, int y, int w, int h, Component place, Component msg) {
            super(font, x, y, w, h, place, msg);
        }
        @Override
        public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
            super.m_87963_(g, mx, my, pt);
        }
    }

    /**
     * Button drawn as a flat green fill that lightens on hover, with centred white text.
     */
    private class ModernGreenButton extends Button {
        public ModernGreenButton(int x, int y, int w, int h, Component message, OnPress onPress) {
            super(x, y, w, h, message, onPress, f_252438_);
        }
        @Override
        public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
            int x = this.m_252754_(); int y = this.m_252907_(); int w = this.m_5711_(); int h = this.m_93694_();
            // Hover is computed from the mouse position passed to render, using half-open bounds.
            boolean hovered = mx >= x && mx < x + w && my >= y && my < y + h;
            int color1 = hovered ? 0xFF66FF66 : 0xFF44CC44;
            int color2 = hovered ? 0xFF44CC44 : 0xFF22AA22;
            g.m_280509_(x, y, x + w, y + h, color1);
            int textColor = 0xFFFFFFFF;
            int textW = EmailComposeScreen.this.f_96547_.m_92852_(this.m_6035_());
            // Centres the text vertically, assuming a glyph height of 8.
            g.m_280614_(EmailComposeScreen.this.f_96547_, this.m_6035_(), x + (w - textW) / 2, y + (h - 8) / 2, textColor, false);
        }
    }
}
