/*
 * Drives the account screens under Robolectric the way a user would. The steps reach the login
 * through the drawer and a toolbar item, log in, read the account's tab pages, open orders and
 * complaints, rate and comment, and edit the profile. Each helper builds the next screen from the
 * intent the previous one started, so every step checks the intent as well as the screen. Server
 * replies arrive asynchronously. Each check that needs one first waits for a visible sign, such as
 * a progress bar hiding or web data loading. Logging in sets shared Globals fields that later
 * steps read.
 */
package com.group.nerva.Mattajir;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.group.nerva.Mattajir.Account.DatePickerFragment;
import com.group.nerva.Mattajir.Account.DetailsActivity;
import com.group.nerva.Mattajir.Account.EditProfileActivity;
import com.group.nerva.Mattajir.Account.LoginActivity;
import com.group.nerva.Mattajir.Account.UserAccountActivity;
import com.group.nerva.Mattajir.Categories.CategoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * waitFor, waitForToast, startedBy and text are called unqualified and come from the base class.
 */
public class AccountTest extends AppTestBase {

    /** The persons' categories screen, opened from the start's drawer. */
    private static CategoryActivity categoriesFromTheStart() {
        // setup runs create, start and resume. performIdentifierAction then fires the drawer item
        // the way a tap would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_item_6, 0);
        // Built from the intent the drawer tap started, so the category screen gets the extras the
        // main screen sent.
        return Robolectric.buildActivity(CategoryActivity.class, startedBy(main)).setup().get();
    }

    /** Taps the login item of a screen's toolbar and returns the intent it started. */
    private static Intent tapLoginItem(Activity activity, String label) {
        // Waits until the toolbar menu holds more than one item, so the login item exists before
        // the search below.
        waitFor("the toolbar menu", () -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size() > 1);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Matched by visible title: "Login" before anyone logs in, and the account label, e.g.
            // "Company Account", after.
            if (item.getTitle().toString().equals(label)) {
                ((MenuBuilder) menu).performItemAction(item, 0);
                return startedBy(activity);
            }
        }
        // Fails the test instead of returning null when no item carries the label.
        throw new AssertionError("no menu item " + label);
    }

    /** Logs in on the login screen and returns the intent of the account screen it opens. */
    private static Intent logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click sends the login request; the result arrives later through the reply handler.
        login.findViewById(R.id.login_btn).performClick();
        // Globals.logged turns true only after a successful reply, so this helper suits only
        // credentials the server accepts.
        waitFor("the login reply", () -> Globals.logged);
        // The intent the login screen started after the reply, which callers pass to account().
        return startedBy(login);
    }

    private static UserAccountActivity account(Intent intent) {
        // Checks that the started intent targets UserAccountActivity before building the screen
        // from it.
        assertEquals(UserAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserAccountActivity.class, intent).setup().get();
    }

    /** The page of the account's tab at position, with its list filled when it has one. */
    private static View page(UserAccountActivity account, int position) {
        PagerAdapter tabs = ((ViewPager) account.findViewById(R.id.pager)).getAdapter();
        // instantiateItem into a detached FrameLayout builds the page without scrolling the pager.
        View page = (View) tabs.instantiateItem(new FrameLayout(account), position);
        View progress = page.findViewById(R.id.progress_bar);
        // A page without a progress bar returns at once; otherwise the wait lasts until its list
        // request has hidden the bar.
        waitFor("the tab's list", () -> progress == null || progress.getVisibility() != View.VISIBLE);
        return page;
    }

    /** The texts of a row of a list page. */
    private static String row(View page, int position) {
        ListView list = page.findViewById(R.id.list);
        // Asks the adapter for a fresh row (null convertView) rather than reading laid-out
        // children, so any position can be read.
        View row = list.getAdapter().getView(position, null, list);
        // Joins the three cell texts with " | ", the form the expected strings use.
        return ((TextView) row.findViewById(R.id.cellText)).getText() + " | " + ((TextView) row.findViewById(R.id.cellText1)).getText()
                + " | " + ((TextView) row.findViewById(R.id.cellText2)).getText();
    }

    private static Intent tapRow(UserAccountActivity account, View page, int position) {
        ListView list = page.findViewById(R.id.list);
        // Passes the row view, its position and the position as id, as a real tap would to the
        // list's click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return startedBy(account);
    }

    @Test
    public void theLoginActionLogsInAndOpensTheAccount() {
        CategoryActivity categories = categoriesFromTheStart();
        // Before login, the toolbar item is titled "Login" and opens LoginActivity.
        Intent toLogin = tapLoginItem(categories, "Login");
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        Intent toAccount = logIn(login, "ahmed@example.com", "ahmed123");

        // A successful login fills these shared Globals fields, including loginMode "2" for this
        // account.
        assertEquals("1", Globals.accountId);
        assertEquals("Ahmed Al Mansouri", Globals.userName);
        assertEquals("Ahmed Al Mansouri", Globals.accountUserName);
        assertEquals("2", Globals.loginMode);
        assertTrue(Globals.userIsVerified);
        // The credentials and login mode are kept in the "ShaPreferences" file, and "firsttime" is
        // set to false.
        SharedPreferences prefs = login.getSharedPreferences("ShaPreferences", 0);
        assertFalse(prefs.getBoolean("firsttime", true));
        assertEquals("Ahmed Al Mansouri", prefs.getString("userName", ""));
        assertEquals("ahmed@example.com", prefs.getString("userEmail", ""));
        assertEquals("ahmed123", prefs.getString("UserPW", ""));
        assertEquals("2", prefs.getString("UserMode", ""));
        // The account intent carries the "logged" flag, the account id and the user name as
        // extras.
        assertEquals("logged", toAccount.getStringExtra("logged"));
        assertEquals("1", toAccount.getStringExtra("accountId"));
        assertEquals("Ahmed Al Mansouri", toAccount.getStringExtra("accountUserName"));
        // The login screen finishes itself once it has opened the account.
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);

        email.setText("sara@example.com");
        // An empty password is marked on the field before any request, and the button stays
        // enabled.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("This field is required", password.getError().toString());
        // Nothing was sent: no request is running.
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar1).getVisibility());

        password.setText("sara124");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password does reach the server; the reply shows the non_valid_credentials toast.
        waitForToast(login.getString(R.string.non_valid_credentials));
        assertFalse(Globals.logged);
        assertFalse(login.isFinishing());
        // After the refusal, no screen was started and the login screen stays open.
        assertNull(startedBy(login));
    }

    @Test
    public void theAccountListsOrdersAndRequestsAndOpensAnOrder() {
        Intent toAccount = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sales@gulfbuild.example", "gulf123");
        // Once logged in, the login action of the other screens names the account and opens it.
        UserAccountActivity account = account(tapLoginItem(categoriesFromTheStart(), "Company Account"));
        // The toolbar item opens the same account id that the login passed on.
        assertEquals(toAccount.getStringExtra("accountId"), account.getIntent().getStringExtra("accountId"));
        // The account screen's title is the account's user name.
        assertEquals("Gulf Build Trading LLC", account.getTitle().toString());
        ViewPager pager = account.findViewById(R.id.pager);
        // In English the orders tab is first and the pager starts on it.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("My orders", pager.getAdapter().getPageTitle(0).toString());

        View orders = page(account, 0);
        assertEquals(1, ((ListView) orders.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Type: Production inputs | Order date: 2024-12-08 | Company: Emirates Agro Supplies", row(orders, 0));
        // Tabs 2 and 3 each list one request row; tab 1 has an empty list.
        assertEquals("Keyword: Steel rebar 16 mm | Quantity: 20 | Category: Building materials", row(page(account, 2), 0));
        assertEquals("Keyword: Cement bags | Quantity: 2 | Category: Building materials", row(page(account, 3), 0));
        assertEquals(0, ((ListView) page(account, 1).findViewById(R.id.list)).getAdapter().getCount());

        Intent detail = tapRow(account, orders, 0);
        assertEquals(DetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Menu id "6661" marks an order. The intent also carries the order id and the item id.
        assertEquals("6661", detail.getStringExtra("menu_id"));
        assertEquals("1004", detail.getStringExtra("detailID"));
        assertEquals("104", detail.getStringExtra("itemID"));

        // Tab 4 holds the edit profile button, which opens EditProfileActivity.
        page(account, 4).findViewById(R.id.edit_profile_btn).performClick();
        assertEquals(EditProfileActivity.class.getName(), startedBy(account).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "ar")
    public void inArabicTheOrdersAreTheTabThatAnOrderOpens() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ahmed@example.com", "ahmed123");
        // Set before the account is built, because the account opens at Globals.globalTabPosition,
        // here 4.
        Globals.globalTabPosition = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAccountActivity.class)
                .putExtra("logged", "logged").putExtra("accountId", Globals.accountId).putExtra("accountUserName", Globals.userName);
        UserAccountActivity account = account(intent);

        ViewPager pager = account.findViewById(R.id.pager);
        assertEquals(4, pager.getCurrentItem());
        // In Arabic the tabs are mirrored, so the orders tab sits at position 4 instead of 0.
        assertEquals("طلباتي", pager.getAdapter().getPageTitle(4).toString());
        View orders = page(account, 4);
        // The expected count comes from OrderTest.serverList for the same query, not from a fixed
        // number.
        assertEquals(OrderTest.serverList("getuserorders&userid=1").length(), ((ListView) orders.findViewById(R.id.list)).getAdapter().getCount());
        // The row text is passed as the failure message, so a mismatch shows what the row held.
        assertTrue(row(orders, 0), row(orders, 0).startsWith("فئة المنتج: "));
    }

    /** Ahmed's first order (1001), opened from his account. */
    private static DetailsActivity firstOrderOfAhmed() {
        UserAccountActivity account = account(logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ahmed@example.com", "ahmed123"));
        Intent intent = tapRow(account, page(account, 0), 0);
        // The first row of the first account's orders tab is order 1001.
        assertEquals("1001", intent.getStringExtra("detailID"));
        DetailsActivity detail = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        WebView page = detail.findViewById(R.id.webView);
        // Waits until the loaded HTML includes the comments section, so the record and its
        // comments are both present.
        waitFor("the record and its comments", () -> shadowOf(page).getLastLoadData() != null
                && shadowOf(page).getLastLoadData().data.contains("Comments"));
        return detail;
    }

    @Test
    public void anOrderShowsItsRecordAndCommentsAndTakesARatingAndAComment() {
        DetailsActivity detail = firstOrderOfAhmed();
        String html = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data;
        // The record fields appear in the HTML exactly as the server spells them.
        assertTrue(html, html.contains("Quantity  :2") && html.contains("Status :Deliveried"));
        // Only approved comments of this record are listed, Arabic text intact.
        assertTrue(html, html.contains("Fresh dates, well packed. / تمر طازج وتغليف ممتاز."));
        assertFalse(html, html.contains("Delivery was slow"));

        ((RatingBar) detail.findViewById(R.id.rating)).setRating(4);
        detail.findViewById(R.id.btnSubmit).performClick();
        // A rating of 4 is posted, and the success toast confirms the reply.
        waitForToast(detail.getString(R.string.rating_successfully));

        EditText comment = detail.findViewById(R.id.add_comment);
        comment.setText("Arrived well packed");
        detail.findViewById(R.id.add).performClick();
        waitForToast(detail.getString(R.string.admin_approval_comment));
        // The comment field is cleared once the comment has been sent.
        assertEquals("", comment.getText().toString());
    }

    @Test
    public void anEmptyCommentIsMarkedAndRefused() {
        DetailsActivity detail = firstOrderOfAhmed();
        EditText comment = detail.findViewById(R.id.add_comment);
        detail.findViewById(R.id.add).performClick();
        // The empty comment is marked on the field before any request.
        assertEquals("This field is required", comment.getError().toString());
        // The posts run in turn, so a sent empty comment would be refused before the next one is taken.
        comment.setText("Arrived well packed");
        detail.findViewById(R.id.add).performClick();
        waitForToast(detail.getString(R.string.admin_approval_comment));
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.wrong_comment)));
    }

    @Test
    public void aComplaintShowsItsOwnRecord() {
        UserAccountActivity account = account(logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ahmed@example.com", "ahmed123"));
        Intent intent = tapRow(account, page(account, 1), 0);
        // Complaint rows open the detail screen with menu id "6662".
        assertEquals("6662", intent.getStringExtra("menu_id"));
        WebView page = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get().findViewById(R.id.webView);
        waitFor("the complaint", () -> shadowOf(page).getLastLoadData() != null
                && shadowOf(page).getLastLoadData().data.contains("My dates order arrived three days late."));
    }

    private static EditProfileActivity editProfile() {
        EditProfileActivity form = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Waits for the profile (first name filled) and for both country spinners, which load
        // separately.
        waitFor("the profile and the countries", () -> ((EditText) form.findViewById(R.id.firstname)).length() > 0
                && ((Spinner) form.findViewById(R.id.emerate_spinner)).getAdapter() != null
                && ((Spinner) form.findViewById(R.id.nationality_spinner)).getAdapter() != null);
        return form;
    }

    @Test
    public void editProfileFillsTheFormAndSavesItsChanges() {
        UserAccountActivity account = account(logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sara@example.com", "sara123"));
        page(account, 4).findViewById(R.id.edit_profile_btn).performClick();
        assertEquals(EditProfileActivity.class.getName(), startedBy(account).getComponent().getClassName());
        EditProfileActivity form = editProfile();
        assertEquals("Hassan", text(form, R.id.lastname));
        // Dates are shown in M/d/yyyy form with no leading zeros.
        assertEquals("9/30/1995", text(form, R.id.birthDate));
        assertEquals("Egypt", ((Spinner) form.findViewById(R.id.nationality_spinner)).getSelectedItem());
        assertEquals("United Arab Emirates", ((Spinner) form.findViewById(R.id.emerate_spinner)).getSelectedItem());

        form.findViewById(R.id.birthDate).requestFocus();
        // Focusing the birth date field shows the date picker under the tag "datePicker".
        waitFor("the date picker", () -> form.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        ((DatePickerFragment) form.getSupportFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 1994, 4, 7);
        form.findViewById(R.id.location).requestFocus();
        // Focusing the location field starts PlacePicker for a result; receiveResult hands back
        // the chosen place.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, "Marina Walk").putExtra(PlacePicker.EXTRA_ADDRESS, "Dubai Marina")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 25.08).putExtra(PlacePicker.EXTRA_LONGITUDE, 55.14));
        ((Spinner) form.findViewById(R.id.emerate_spinner)).setSelection(4);
        ((EditText) form.findViewById(R.id.mobile)).setText("0551112222");
        // Waits until the emerate field reads "4", the code for the residence selected at position
        // 4.
        waitFor("the residence code", () -> text(form, R.id.emerate).equals("4"));
        form.findViewById(R.id.register_submit).performClick();

        // Saving closes the form, and the next screen started is MainActivity.
        waitFor("the saved profile", form::isFinishing);
        assertEquals(MainActivity.class.getName(), startedBy(form).getComponent().getClassName());
        SharedPreferences prefs = form.getSharedPreferences("ShaPreferences", 0);
        // The stored user name is the first and last names joined with a space.
        assertEquals("Sara Hassan", prefs.getString("userName", ""));
        assertEquals("sara@example.com", prefs.getString("userEmail", ""));

        // A second form loads the saved record again from the server, showing the new values.
        EditProfileActivity again = editProfile();
        assertEquals("0551112222", text(again, R.id.mobile));
        assertEquals("5/7/1994", text(again, R.id.birthDate));
        assertTrue(text(again, R.id.location), text(again, R.id.location).contains("Address: Dubai Marina"));
        assertEquals("Jordan", ((Spinner) again.findViewById(R.id.emerate_spinner)).getSelectedItem());
    }

    @Test
    public void editProfileWithoutTheUsersRecordStillListsTheCountries() {
        // No one is logged in, so the server has no record to fill the form with.
        EditProfileActivity form = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        Spinner nationality = form.findViewById(R.id.nationality_spinner);
        Spinner residence = form.findViewById(R.id.emerate_spinner);
        waitFor("the countries", () -> nationality.getAdapter() != null && residence.getAdapter() != null);
        // With no profile record to fill it, each spinner stays on its first entry and the form
        // stays empty.
        assertEquals(0, nationality.getSelectedItemPosition());
        assertEquals(0, residence.getSelectedItemPosition());
        assertEquals("", text(form, R.id.firstname));
    }

    @Test
    public void editProfileRefusesEmptyFieldsABadEmailAndDifferentPasswords() {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sara@example.com", "sara123");
        EditProfileActivity form = editProfile();
        EditText first = form.findViewById(R.id.firstname);
        EditText email = form.findViewById(R.id.email);
        EditText confirm = form.findViewById(R.id.confirm_password);
        first.setText("");
        email.setText("sara.example.com");
        confirm.setText("other");
        // Clears earlier toasts, so a null latest toast below proves this click showed none.
        ShadowToast.reset();
        form.findViewById(R.id.register_submit).performClick();

        assertEquals("This field is required", first.getError().toString());
        assertEquals("Invalid e-mail address", email.getError().toString());
        assertEquals("Passwords do not match", confirm.getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The button stays enabled, which shows the form was refused before anything was sent.
        assertTrue(form.findViewById(R.id.register_submit).isEnabled());
    }
}
