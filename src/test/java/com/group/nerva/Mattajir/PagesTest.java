/*
 * Robolectric tests that walk the app as a user would, checking the HTML each screen puts in its
 * web view and what the contact form posts. fromDrawer builds MainActivity, fires menu ids in
 * order and returns the intent it started, and each test builds the next activity from that
 * intent. tab instantiates a pager fragment and hands its view to shown, which waits for the web
 * view's shadow to record a load. Screens also read or set static Globals fields such as mId, and
 * the form's posts land in StandInServer.data.
 */
package com.group.nerva.Mattajir;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About the company, the drawer's pages, our services, the single pages and the contact form. */
public class PagesTest extends AppTestBase {

    /** Starts the app and picks drawer items as a user would; returns what the last one started. */
    private static Intent fromDrawer(int... items) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int item : items) {
            // Items fire in the order given, so a group comes before its sub-item, e.g. nav_item_2
            // then nav_item_2_2.
            menu.performIdentifierAction(item, 0);
        }
        // Every drawer choice tested here ends MainActivity; an item that left the home screen
        // open fails here rather than in the caller.
        assertTrue(main.isFinishing());
        return startedBy(main);
    }

    /** The HTML that the web view shows, once its page has arrived; loadData's text is a data URL, which a '#' ends. */
    private static String shown(View root) {
        final ShadowWebView web = shadowOf((WebView) root.findViewById(R.id.webView));
        // Either loading call ends the wait, since some screens use loadData and others
        // loadDataWithBaseURL.
        waitFor("the page", () -> web.getLastLoadData() != null || web.getLastLoadDataWithBaseURL() != null);
        // Only loadData's text is cut at the first '#'. The contact page checked further down
        // still holds "color:#333333", so it must arrive through loadDataWithBaseURL.
        return web.getLastLoadData() != null ? web.getLastLoadData().data.split("#")[0] : web.getLastLoadDataWithBaseURL().data;
    }

    /** The HTML of a pager's tab. */
    private static String tab(Activity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // instantiateItem returns the fragment the adapter holds for that position; its view must
        // already exist, since a null view would fail inside shown.
        return shown(((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView());
    }

    @Test
    public void drawerOpensAboutCompanyOnItsTabAndEveryTabShowsItsOwnPage() {
        Intent intent = fromDrawer(R.id.nav_item_2, R.id.nav_item_2_2);
        assertEquals(AboutCompanyActivity.class.getName(), intent.getComponent().getClassName());

        AboutCompanyActivity about = Robolectric.buildActivity(AboutCompanyActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) about.findViewById(R.id.pager);
        // In English the second About sub-item opens the middle of the three tabs, index 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Vision, Mission, Values & Goals", pager.getAdapter().getPageTitle(1));
        // The three tabs are created together; each shows its own record's picture and text.
        String vision = tab(about, 1);
        assertTrue(vision.contains("<img src=\"https://media.example/SD08/msf/vision.jpg\""));
        assertTrue(vision.contains("To be the first trading platform in the region."));
        assertTrue(tab(about, 0).contains("Mattajir is an online market"));
        assertTrue(tab(about, 2).contains("Welcome to Mattajir."));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicAboutItemOpensTheMirroredTabWithItsArabicPage() {
        Intent intent = fromDrawer(R.id.nav_item_2, R.id.nav_item_2_1);
        AboutCompanyActivity about = Robolectric.buildActivity(AboutCompanyActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) about.findViewById(R.id.pager);
        // Under Arabic the pager is mirrored: the first About sub-item opens index 2, where the
        // About page now sits, the general manager's word moves to 0 and vision stays at 1.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("نبذة عن متاجر", pager.getAdapter().getPageTitle(2));
        assertEquals("كلمة المدير العام", pager.getAdapter().getPageTitle(0));
        String page = tab(about, 2);
        // The Arabic page is a full HTML document marked right-to-left, not a bare fragment.
        assertTrue(page.startsWith("<!DOCTYPE html>\n<html dir=\"rtl\" lang=\"ar\">"));
        assertTrue(page.contains("متاجر سوق إلكتروني يجمع الشركات والأفراد"));
        assertTrue(tab(about, 1).contains("أن نكون منصة التجارة الأولى في المنطقة."));
    }

    @Test
    public void privacyItemShowsThePrivacyPage() {
        Intent intent = fromDrawer(R.id.nav_item_18);
        assertEquals(ContactUsActivity.class.getName(), intent.getComponent().getClassName());
        // The privacy item leaves 41 in Globals.mId, and ContactUsActivity picks its page from
        // that field, as the test that sets 222 with no extras also shows.
        assertEquals(41, Globals.mId);

        ContactUsActivity page = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        assertEquals("Privacy policy", page.getTitle().toString());
        assertTrue(tab(page, 0).contains("We keep your personal data safe"));
    }

    @Test
    public void ourServicesTabsShowTheirOwnPages() {
        OurServicesActivity services = Robolectric.buildActivity(OurServicesActivity.class).setup().get();
        String first = tab(services, 0);
        String second = tab(services, 1);
        assertTrue(first.contains("service_572.jpg"));
        assertTrue(first.contains("We deliver across the UAE"));
        assertTrue(second.contains("service_571.jpg"));
        assertTrue(second.contains("Our agents clear your imports"));
    }

    @Test
    public void contactPageShowsTheContactTextAndTheMessageLink() {
        // PageActivity takes its page from the string extra menu_id; "11" is the contact page, and
        // "1111" further down is the Arabic methodology page.
        Intent intent = new Intent().putExtra("menu_id", "11");
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        assertEquals("Contact Us", page.getTitle().toString());
        String html = shown(page.getWindow().getDecorView());
        assertTrue(html.contains("Address: Al Wasl Road, Dubai"));
        // The '#' in this link's style survives, which shows this page is loaded with
        // loadDataWithBaseURL, not loadData.
        assertTrue(html.contains("contactUsMobile_en.php\" style=\"color:#333333;font-size:20px;\">send a message</a>"));
    }

    @Test
    public void contactPageOfTheTabsShowsTheContactText() {
        // Globals.mId is set directly, with no drawer and no intent; 222 selects the contact text.
        Globals.mId = 222;
        ContactUsActivity page = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertTrue(tab(page, 0).contains("Address: Al Wasl Road, Dubai"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicMethodologyPageComesFromTheDocs() {
        Intent intent = new Intent().putExtra("menu_id", "1111");
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        assertEquals("منهجيتنا", page.getTitle().toString());
        String html = shown(page.getWindow().getDecorView());
        assertTrue(html.contains("نستمع إلى المشترين والبائعين"));
        assertFalse(html.contains("إرسال رسالة"));
    }

    /**
     * Named in full because the simple name ContactUsActivity in this package is the page screen
     * tested above, not the form in the Account package.
     */
    private static com.group.nerva.Mattajir.Account.ContactUsActivity contactForm() {
        Intent intent = fromDrawer(R.id.nav_item_21);
        assertEquals(com.group.nerva.Mattajir.Account.ContactUsActivity.class.getName(), intent.getComponent().getClassName());
        com.group.nerva.Mattajir.Account.ContactUsActivity form = Robolectric.buildActivity(
                com.group.nerva.Mattajir.Account.ContactUsActivity.class, intent).setup().get();
        final Spinner nationalities = (Spinner) form.findViewById(R.id.nationality_spinner);
        // The nationality list arrives later, so the wait ends once the spinner has an adapter;
        // the form's own web view must also show the contact address.
        waitFor("the nationalities", () -> nationalities.getAdapter() != null);
        assertTrue(shown(form.getWindow().getDecorView()).contains("Address: Al Wasl Road, Dubai"));
        return form;
    }

    /**
     * Fills all six fields; only the name and email vary, so a test can blank or spoil one while
     * the rest stay valid. Each call overwrites every field.
     */
    private static void fill(Activity form, String name, String email) {
        ((EditText) form.findViewById(R.id.username)).setText(name);
        ((EditText) form.findViewById(R.id.lastname)).setText("Saleh");
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.mobile)).setText("0501234567");
        ((EditText) form.findViewById(R.id.address)).setText("Deira, Dubai");
        ((EditText) form.findViewById(R.id.message)).setText("When do you deliver to Sharjah?");
    }

    @Test
    public void contactFormSendsTheMessageAndReturnsHome() throws Exception {
        com.group.nerva.Mattajir.Account.ContactUsActivity form = contactForm();
        Spinner nationalities = (Spinner) form.findViewById(R.id.nationality_spinner);
        assertEquals("United Arab Emirates", nationalities.getSelectedItem());
        nationalities.setSelection(2);
        // Choosing a nationality writes its code into the nationality field; with this data
        // position 2 has code "3", and the write is waited for.
        waitFor("the nationality code", () -> ((EditText) form.findViewById(R.id.nationality)).getText().toString().equals("3"));

        fill(form, "Omar", "omar@example.com");
        form.findViewById(R.id.send_submit).performClick();
        // Sending is asynchronous, so the test waits for the form to finish before checking the
        // toast and the next screen.
        waitFor("the reply", form::isFinishing);
        assertEquals(form.getString(R.string.sent_Successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), startedBy(form).getComponent().getClassName());
        JSONArray messages = StandInServer.data.getJSONArray("contact_messages");
        JSONObject sent = messages.getJSONObject(messages.length() - 1);
        assertEquals("Saleh", sent.getString("last_name"));
        assertEquals("Deira, Dubai", sent.getString("address"));
    }

    @Test
    public void contactFormKeepsAMessageWithAnEmptyNameOrABadEmail() {
        com.group.nerva.Mattajir.Account.ContactUsActivity form = contactForm();
        // From these checks, entry 0 is the error for an empty required field and entry 2 the one
        // for a malformed email.
        String[] errors = form.getResources().getStringArray(R.array.error_messages_en);
        Button send = (Button) form.findViewById(R.id.send_submit);

        fill(form, "", "omar@example.com");
        send.performClick();
        assertEquals(errors[0], ((EditText) form.findViewById(R.id.username)).getError().toString());
        assertNull(((EditText) form.findViewById(R.id.email)).getError());

        // fill overwrites every field, so the name is valid again and only the email,
        // "omar@example", is wrong.
        fill(form, "Omar", "omar@example");
        send.performClick();
        assertEquals(errors[2], ((EditText) form.findViewById(R.id.email)).getError().toString());

        // Neither was sent: Send stays enabled and the screen stays.
        assertTrue(send.isEnabled());
        assertFalse(form.isFinishing());
        assertNull(startedBy(form));
    }

    @Test
    public void contactFormCancelAndTitleReturnHome() {
        com.group.nerva.Mattajir.Account.ContactUsActivity form = contactForm();
        // Tapping the toolbar title goes home as a fresh task: the flags clear the back stack, and
        // Globals.globalTabPosition is set to 1.
        form.findViewById(R.id.toolbar_title).performClick();
        Intent home = startedBy(form);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertEquals(1, Globals.globalTabPosition);

        // Cancel also starts MainActivity and, unlike the title tap above, is checked to finish
        // the form.
        form.findViewById(R.id.cancel_btn).performClick();
        assertEquals(MainActivity.class.getName(), startedBy(form).getComponent().getClassName());
        assertTrue(form.isFinishing());
    }
}
