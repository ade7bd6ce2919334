package yum.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class PhoneApp extends Screen {

    protected PhoneApp(Component title) {
        super(title);
    }

    protected void renderAppBackground(GuiGraphics graphics) {
        // Background semi-transparente para toda la pantalla
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);

        // Calcular las dimensiones y posición del teléfono
        final int PHONE_WIDTH = 128;
        final int PHONE_HEIGHT = 232;
        int phoneX = (this.f_96543_ - PHONE_WIDTH) / 2;
        int phoneY = (this.f_96544_ - PHONE_HEIGHT) / 2;

        // Este método solo maneja el background general
    }

    protected void renderStatusBar(GuiGraphics graphics) {
        // Renderizado de la barra de estado del teléfono
        final int PHONE_WIDTH = 128;

        final int STATUS_BAR_HEIGHT = 16;
        int phoneX = (this.f_96543_ - PHONE_WIDTH) / 2;
        int phoneY = (this.f_96544_ - 232) / 2 + 8;

        // Iconos de la barra de estado
        graphics.m_280509_(phoneX + 8, phoneY + 4, phoneX + 12, phoneY + 12, 0xFFFFFFFF);
        graphics.m_280509_(phoneX + 16, phoneY + 6, phoneX + 20, phoneY + 12, 0xFFFFFFFF);

    }

    protected void renderBackButton(GuiGraphics graphics, int mouseX, int mouseY) {
        // Ajustar posición para que esté dentro de la pantalla del teléfono
        final int PHONE_WIDTH = 128;
        final int PHONE_HEIGHT = 232;
        int phoneX = (this.f_96543_ - PHONE_WIDTH) / 2;
        int phoneY = (this.f_96544_ - PHONE_HEIGHT) / 2;

        int backX = phoneX + 8;
        int backY = phoneY + PHONE_HEIGHT - 32; // Más cerca de la base del teléfono
        int backWidth = 32;
        int backHeight = 24;

        // Verificar si el mouse está sobre el botón
        boolean hovered = mouseX >= backX && mouseX < backX + backWidth &&
                mouseY >= backY && mouseY < backY + backHeight;

        // Colores del botón
        int buttonColor = hovered ? 0xFF666666 : 0xFF444444;
        graphics.m_280509_(backX, backY, backX + backWidth, backY + backHeight, buttonColor);

        // Borde del botón
        graphics.m_280509_(backX, backY, backX + backWidth, backY + 4, 0xFF888888);
        graphics.m_280509_(backX, backY + backHeight - 4, backX + backWidth, backY + backHeight, 0xFF222222);
        graphics.m_280509_(backX, backY, backX + 4, backY + backHeight, 0xFF888888);
        graphics.m_280509_(backX + backWidth - 4, backY, backX + backWidth, backY + backHeight, 0xFF222222);

        // Texto del botón (solo flecha, centrado)
        String backText = "←";
        int textWidth = this.f_96547_.m_92895_(backText);
        graphics.m_280056_(this.f_96547_, backText, backX + (backWidth - textWidth) / 2, backY + 8, 0xFFFFFF, false);

    }

    protected boolean handleBackButtonClick(double mouseX, double mouseY) {
        final int PHONE_WIDTH = 128;
        final int PHONE_HEIGHT = 232;
        int phoneX = (this.f_96543_ - PHONE_WIDTH) / 2;
        int phoneY = (this.f_96544_ - PHONE_HEIGHT) / 2;

        int backX = phoneX + 8;
        int backY = phoneY + PHONE_HEIGHT - 32;
        int backWidth = 32;
        int backHeight = 24;

        return mouseX >= backX && mouseX < backX + backWidth &&
                mouseY >= backY && mouseY < backY + backHeight;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // Método helper para obtener información de renderizado del teléfono
    protected PhoneRect getPhoneDisplayArea() {
        final int PHONE_WIDTH = 128;
        final int PHONE_HEIGHT = 232;
        int phoneX = (this.f_96543_ - PHONE_WIDTH) / 2;
        int phoneY = (this.f_96544_ - PHONE_HEIGHT) / 2;
        return new PhoneRect(phoneX, phoneY, PHONE_WIDTH, PHONE_HEIGHT);
    }

    // Clase helper para representar el área del teléfono
    public static class PhoneRect {
        public final int x, y, width, height;

        public PhoneRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
