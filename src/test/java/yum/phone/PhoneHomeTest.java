/*
 * Checks that the phone home screen draws the shop, bank and email icons at fixed positions, and
 * that clicks just inside those positions open each app. Between apps, the back arrow at 167,24
 * returns to the home screen. The final click closes the phone entirely.
 */
package yum.phone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import yum.TestGame;

/** The phone's home screen opens each app where its icon is drawn; back arrows and the back area. */
class PhoneHomeTest {

    @Test
    void clicksOnTheDrawnIconsOpenTheAppsAndBackReturns() {
        String out = TestGame.run("as PhoneHome", "give yum:phone", "use", "screen");
        // Icons are 32 pixels square with top-left corners at 178 or 218 across and 34 or 74 down,
        // so each click lands one pixel inside.
        assertTrue(out.contains("image  178,34  yum:textures/gui/shop/shop.png 32x32"), out);
        assertTrue(out.contains("image  218,34  yum:textures/gui/bank/bankicon.png 32x32"), out);
        assertTrue(out.contains("image  178,74  yum:textures/gui/exe/email/emailicon.png 32x32"), out);
        // Clicks just inside each icon's top-left corner, as drawn.
        out = TestGame.run("click 179 35", "screen");
        assertTrue(out.contains("[screen] yum.gui.shop.ShopPhoneApp"), out);
        if (out.contains("知道了")) TestGame.run("click 200 145");
        // The back arrow must bring the home screen back before the bank icon can be hit.
        out = TestGame.run("click 167 24", "screen", "click 219 35", "screen");
        assertTrue(out.contains("[screen] yum.gui.PhoneHomeScreen"), out);
        assertTrue(out.contains("[screen] yum.gui.bank.BankPhoneApp"), out);
        out = TestGame.run("click 167 24", "click 179 75", "screen", "click 167 24", "screen");
        assertTrue(out.contains("[screen] yum.gui.emailapp.EmailPhoneApp"), out);
        // The home screen must appear after the email app in the output, which shows that back was
        // taken from email.
        assertTrue(out.indexOf("[screen] yum.gui.PhoneHomeScreen") > out.indexOf("EmailPhoneApp"), out);
        // A click in the back area with the home screen open leaves no screen at all.
        out = TestGame.run("click 160 210", "screen");
        assertTrue(out.contains("[screen] none"), out);
    }
}
