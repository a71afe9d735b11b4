package com.group.nerva.Mattajir;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.group.nerva.Mattajir.Account.AddRequestActivity;
import com.group.nerva.Mattajir.Account.UserAccountActivity;
import com.group.nerva.Mattajir.Offers.OfferOrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.group.nerva.Mattajir.OrderTest.logInAhmed;
import static com.group.nerva.Mattajir.OrderTest.productScreen;
import static com.group.nerva.Mattajir.OrderTest.serverList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requests for quotation and urgent requests: the home tiles, the product screen and the request form. */
public class RequestTest extends AppTestBase {

    /** The request form once its categories have arrived. */
    private static AddRequestActivity requestForm(Intent intent) {
        AddRequestActivity form = Robolectric.buildActivity(AddRequestActivity.class, intent).setup().get();
        Spinner categories = form.findViewById(R.id.category_spinner);
        // The wait ends only once the category spinner has at least two entries; a single entry
        // does not count as loaded.
        waitFor("the categories", () -> categories.getCount() > 1);
        return form;
    }

    /**
     * Selects every match in turn, so with duplicates the last one wins; with no match the
     * selection stays unchanged and nothing fails.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
    }

    @Test
    public void rfqTileOpensTheFormWhichStoresTheRequestAndOpensTheAccountScreen() throws Exception {
        logInAhmed();
        MainActivity home = startHome();
        home.findViewById(R.id.imageViewRFQ).performClick();
        Intent intent = startedBy(home);
        assertEquals(AddRequestActivity.class.getName(), intent.getComponent().getClassName());
        // The tile sets the kind before the form starts.
        assertEquals("1", Globals.requestType);

        AddRequestActivity form = requestForm(intent);
        assertEquals("Request for quotation", text(form, R.id.toolbar_title));
        ((EditText) form.findViewById(R.id.keywords)).setText("Sulphate resistant cement");
        select(form.findViewById(R.id.category_spinner), "Building materials");
        ((EditText) form.findViewById(R.id.quantity)).setText("12");
        select(form.findViewById(R.id.quantity_type_spinner), "Ton");
        // Runs the main looper's queued tasks so the spinners' selection callbacks take effect
        // before Send is pressed.
        shadowOf(getMainLooper()).idle();
        form.findViewById(R.id.send_submit).performClick();

        waitForToast(form.getString(R.string.request_successfully));
        Intent account = startedBy(form);
        assertEquals(UserAccountActivity.class.getName(), account.getComponent().getClassName());
        assertTrue(form.isFinishing());
        JSONArray requests = serverList("getuserrequests&userid=1");
        // The new request is taken to be the last in the server's list for user 1.
        JSONObject last = requests.getJSONObject(requests.length() - 1);
        assertEquals("1", last.getString("request_type"));
        assertEquals("Sulphate resistant cement", last.getString("Keywords"));
        assertEquals("Building materials", last.getString("en_category"));
        assertEquals("12", last.getString("Quantity"));
        // The unit "Ton" is stored as its code, "5" in this data.
        assertEquals("5", last.getString("type"));

        // The account screen opens on its quotation requests, where the new one is listed.
        UserAccountActivity screen = Robolectric.buildActivity(UserAccountActivity.class, account).setup().get();
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        waitFor("the request in the account list", () -> shows(pager, "Sulphate resistant cement"));
    }

    /**
     * Depth-first search of the view tree for a TextView, EditTexts included, whose text contains
     * the string; a view that is neither a TextView nor a group, or an empty group, yields false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // The rules

    @Test
    public void requestTilesAskAGuestToLogInAndAnUnverifiedUserToVerify() {
        // With no login set up in this test, the tile only shows the login toast.
        MainActivity home = startHome();
        home.findViewById(R.id.imageViewRFQ).performClick();
        assertEquals(home.getString(R.string.plzLogin), ShadowToast.getTextOfLatestToast());
        assertNull(startedBy(home));

        Globals.logged = true;
        // Globals is set by hand rather than through logInAhmed: account 2 is logged in but not
        // yet verified, so the urgent tile asks to verify.
        Globals.accountId = "2";
        home.findViewById(R.id.imageViewUrgent).performClick();
        assertEquals(home.getString(R.string.plzVerify), ShadowToast.getTextOfLatestToast());
        assertNull(startedBy(home));

        Globals.userIsVerified = true;
        home.findViewById(R.id.imageViewUrgent).performClick();
        assertEquals(AddRequestActivity.class.getName(), startedBy(home).getComponent().getClassName());
        assertEquals("2", Globals.requestType);
    }

    @Test
    public void sendOnAProductOfCategoryOneAsksForAQuotationInsteadOfOrdering() throws Exception {
        logInAhmed();
        int orders = serverList("getuserorders&userid=1").length();
        // Product 102 is of category one, whose send button opens a quotation form instead of
        // placing an order.
        OfferOrderActivity product = productScreen("102");

        ((EditText) product.findViewById(R.id.etQuntity)).setText("1");
        product.findViewById(R.id.send_order_btn).performClick();

        assertEquals(AddRequestActivity.class.getName(), startedBy(product).getComponent().getClassName());
        assertEquals("1", Globals.requestType);
        // The server's order count for user 1 is unchanged, so no order was placed.
        assertEquals(orders, serverList("getuserorders&userid=1").length());
    }

    @Test
    public void emptyFieldsAreRefusedAndNothingIsSent() throws Exception {
        logInAhmed();
        // The form reads the kind from Globals when it starts, so it must be set first; "2" gives
        // the title "Urgent request".
        Globals.requestType = "2";
        int requests = serverList("getuserrequests&userid=1").length();
        AddRequestActivity form = requestForm(new Intent(RuntimeEnvironment.getApplication(), AddRequestActivity.class));
        assertEquals("Urgent request", text(form, R.id.toolbar_title));

        form.findViewById(R.id.send_submit).performClick();

        String required = form.getResources().getStringArray(R.array.error_messages_en)[0];
        assertEquals(required, ((EditText) form.findViewById(R.id.keywords)).getError().toString());
        // The category's error sits on its label TextView, since a Spinner has no setError.
        assertEquals(required, ((TextView) form.findViewById(R.id.category_label)).getError().toString());
        assertEquals(required, ((EditText) form.findViewById(R.id.quantity)).getError().toString());
        // The count matches the one taken before the click, so nothing reached the server, and
        // Send stays enabled.
        assertEquals(requests, serverList("getuserrequests&userid=1").length());
        assertTrue(form.findViewById(R.id.send_submit).isEnabled());
    }
}
