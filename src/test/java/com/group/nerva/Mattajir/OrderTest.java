/*
 * Robolectric tests of ordering from the product screen, OfferOrderActivity: sending an order, the
 * date and time pickers, the place picker, and a photo that is taken or chosen and then uploaded.
 * They also cover the checks on quantity, login and verification. Login state is written straight
 * into the shared Globals fields by a helper, not through the login screen. Product screens are
 * opened either from a home card or from a hand-built intent. Results are checked on both sides:
 * in the screen's views and toasts, and on the server through serverList and uploads, comparing
 * stock and order counts before and after.
 */
package com.group.nerva.Mattajir;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.group.nerva.Mattajir.Account.AddRequestActivity;
import com.group.nerva.Mattajir.Account.LoginActivity;
import com.group.nerva.Mattajir.Account.UserAccountActivity;
import com.group.nerva.Mattajir.Offers.OfferOrderActivity;
import com.group.nerva.Mattajir.Order.DatePickerFragment;
import com.group.nerva.Mattajir.Order.OrderFragment;
import com.group.nerva.Mattajir.Order.TimePickerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering from the product screen: the order, its date, time, place and photo. */
public class OrderTest extends AppTestBase {

    /** Logs in as the stand-in's verified person, as the login screen leaves Globals. */
    static void logInAhmed() {
        // Account id 1 is the one the later server queries use (userid=1) and the accountId extra
        // the account screen is expected to receive.
        Globals.logged = true;
        Globals.userIsVerified = true;
        Globals.accountId = "1";
        Globals.userName = "Ahmed Al Mansouri";
        Globals.accountUserName = "Ahmed Al Mansouri";
    }

    /** Starts the app, taps the home card of the named product and opens the product screen it starts. */
    static OfferOrderActivity openProduct(String name) {
        MainActivity home = startHome();
        View card = null;
        // The title must match exactly; if several cards share the name, the last one found is
        // tapped.
        for (View view : home.findViewById(R.id.my_recycler_view).getTouchables()) {
            TextView title = view.findViewById(R.id.tvTitle);
            if (title != null && title.getText().toString().equals(name)) {
                card = view;
            }
        }
        card.performClick();
        // The intent the card started is reused as it is, so the product screen gets the same
        // extras a tap passes.
        return productScreen(startedBy(home));
    }

    /** The product screen as a home card starts it, once the product has arrived. */
    static OfferOrderActivity productScreen(Intent intent) {
        OfferOrderActivity product = Robolectric.buildActivity(OfferOrderActivity.class, intent).setup().get();
        TextView stock = product.findViewById(R.id.tv4);
        // tv4 stays empty until the product record arrives, so empty text means still loading;
        // tests parse its text as the stock count.
        waitFor("the product", () -> stock.getText().length() > 0);
        return product;
    }

    static OfferOrderActivity productScreen(String id) {
        // Builds the intent without the home screen: the product id goes into both menu_id and
        // detailID, with fixed c_id and offer_type extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferOrderActivity.class);
        intent.putExtra("menu_id", id);
        intent.putExtra("detailID", id);
        intent.putExtra("c_id", "7777");
        intent.putExtra("offer_type", "0");
        return productScreen(intent);
    }

    static JSONArray serverList(String query) throws Exception {
        // The query is appended after fun= and may carry its own pairs, as in
        // getproductbyid&id=113. The token is Globals.token followed by Globals.device_id.
        // optJSONArray returns null when the answer has no dataArray array.
        JSONObject answer = new JsonParser().getJSONFromUrl(Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + query);
        return answer.optJSONArray("dataArray");
    }

    private static String stockOf(String id) throws Exception {
        // Returns qty of the first record as a string, so callers either compare it as text or
        // parse it.
        return serverList("getproductbyid&id=" + id).getJSONObject(0).getString("qty");
    }

    /** Picks the first entry of the photo dialog that the FAB's photo item opens with the given text. */
    private static void choosePhotoSource(OfferOrderActivity product, String item) {
        // fab2 opens an AlertDialog list. Each entry whose text equals item is clicked, so the
        // label must match exactly.
        product.findViewById(R.id.fab2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (dialog.getListView().getItemAtPosition(i).equals(item)) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
    }

    /** The files the stand-in received at UPLOAD_URL, last one last. */
    private static JSONArray uploads() throws Exception {
        // The upload address is queried for its list of received files; callers count them before
        // and after to spot one new upload.
        return new JsonParser().getJSONFromUrl(OrderFragment.UPLOAD_URL).optJSONArray("dataArray");
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so bitmaps with the same pixels give
        // equal byte arrays. This lets the shown picture be compared with the stored bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    @Test
    public void verifiedUserOrdersAndTheAccountScreenOpensOnItsOrders() throws Exception {
        logInAhmed();
        OfferOrderActivity product = openProduct("Portland cement 50 kg");
        // The stock shown before ordering. After an order of two, the server's qty for product 101
        // must be two lower: for example, 40 before gives 38 after.
        int stock = Integer.parseInt(text(product, R.id.tv4));

        ((EditText) product.findViewById(R.id.etQuntity)).setText("2");
        product.findViewById(R.id.send_order_btn).performClick();

        waitForToast(product.getString(R.string.order_successfully));
        // The account screen starts after the success toast, so it is awaited rather than read at
        // once. It is expected to open on tab 0 through Globals.globalTabPosition.
        waitFor("the account screen", () -> shadowOf(product).peekNextStartedActivity() != null);
        Intent account = startedBy(product);
        assertEquals(UserAccountActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("1", account.getStringExtra("accountId"));
        assertEquals(0, Globals.globalTabPosition);

        JSONArray orders = serverList("getuserorders&userid=1");
        // The new order is taken to be the last entry of the user's list.
        JSONObject last = orders.getJSONObject(orders.length() - 1);
        assertEquals("101", last.getString("product_id"));
        assertEquals("2", last.getString("qty"));
        assertEquals(String.valueOf(stock - 2), stockOf("101"));
    }

    @Test
    public void dateAndTimeFieldsOpenTheirPickersWhichFillThem() {
        logInAhmed();
        OfferOrderActivity product = openProduct("Portland cement 50 kg");
        EditText date = product.findViewById(R.id.orderDate);
        EditText time = product.findViewById(R.id.orderTime);

        // Focusing the field is what opens the picker; the fragment is then looked up by its
        // datePicker tag.
        date.requestFocus();
        waitFor("the date picker", () -> product.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        DialogFragment datePicker = (DialogFragment) product.getSupportFragmentManager().findFragmentByTag("datePicker");
        assertTrue(datePicker instanceof DatePickerFragment);
        DatePickerDialog dateDialog = (DatePickerDialog) datePicker.getDialog();
        // DatePicker months are zero-based, so month 11 is written as 12 in the month/day/year
        // text.
        dateDialog.updateDate(2026, 11, 24);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picked date", () -> date.getText().length() > 0);
        assertEquals("12/24/2026", date.getText().toString());

        time.requestFocus();
        // The time picker is shown under the same datePicker tag. The wait therefore checks the
        // fragment's type, not just whether one exists, so the date fragment from the step above
        // is not picked up.
        waitFor("the time picker", () -> product.getSupportFragmentManager().findFragmentByTag("datePicker") instanceof TimePickerFragment);
        TimePickerDialog timeDialog = (TimePickerDialog) ((DialogFragment) product.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // Hour 14 and minute 5 are expected as 14:05, in 24-hour form with a zero-padded minute.
        timeDialog.updateTime(14, 5);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picked time", () -> time.getText().length() > 0);
        assertEquals("14:05", time.getText().toString());
    }

    @Test
    public void pickedPlaceLandsInTheUsersAddressAndLocation() {
        logInAhmed();
        OfferOrderActivity product = openProduct("Portland cement 50 kg");

        // fab1 is expected to start the place picker for a result. The result is fed back with the
        // picker's own intent, so it reaches onActivityResult under the request code that was
        // used.
        product.findViewById(R.id.fab1).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(product).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.intent.getAction());
        Intent place = new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, "Gulf Build yard")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "Al Quoz Industrial Area 3, Dubai")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 25.1372)
                .putExtra(PlacePicker.EXTRA_LONGITUDE, 55.2321);
        shadowOf(product).receiveResult(picker.intent, Activity.RESULT_OK, place);

        assertEquals("Al Quoz Industrial Area 3, Dubai", Globals.userAddress);
        // The location text puts name, latitude, longitude and address on separate lines, with the
        // labels matched exactly as the screen writes them.
        assertEquals("Name: Gulf Build yard\nLatitude: 25.1372\nLogitude: 55.2321\nAddress: Al Quoz Industrial Area 3, Dubai",
                Globals.userLocation);
        // The place went to the place branch, not to the gallery's handler
        assertEquals(View.GONE, product.findViewById(R.id.image_lo).getVisibility());
    }

    @Test
    public void photoFromTheCameraAsksForStorageThenShowsAndIsUploaded() throws Exception {
        logInAhmed();
        OfferOrderActivity product = openProduct("Portland cement 50 kg");
        // uploads may return null before any file exists, so that case counts as zero.
        int uploadsBefore = uploads() == null ? 0 : uploads().length();

        choosePhotoSource(product, "Take Photo");
        // Choosing Take Photo without the storage permission is expected to ask for it with
        // request code 123 and to start only the system dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(product).getLastRequestedPermission();
        assertEquals(123, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Only the system's permission dialog is started, no camera yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(product).getNextStartedActivityForResult().intent.getAction());

        // Robolectric does not run the system dialog, so the permission is granted in the shadow
        // application and the result is delivered by hand. The screen must then start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        product.onRequestPermissionsResult(123, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(product).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // An 8 by 6 red bitmap is returned in the data extra, the way a camera thumbnail is, and
        // must be what the ImageView shows.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(product).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        waitForToast(product.getString(R.string.uploaded));
        assertEquals(View.VISIBLE, product.findViewById(R.id.image_lo).getVisibility());
        assertEquals(photo, ((BitmapDrawable) ((ImageView) product.findViewById(R.id.ivImage)).getDrawable()).getBitmap());
        JSONArray files = uploads();
        assertEquals(uploadsBefore + 1, files.length());
        // The newest upload is expected to have a name ending in .jpg.
        assertTrue(files.getJSONObject(files.length() - 1).getString("name").endsWith(".jpg"));
    }

    // The rules

    @Test
    public void quantityAboveTheStockIsRefusedAndNothingIsSent() throws Exception {
        logInAhmed();
        OfferOrderActivity product = productScreen("113");
        // The stock and the order count are read from the server first, so the test holds whatever
        // state earlier tests left behind.
        String stock = stockOf("113");
        int orders = serverList("getuserorders&userid=1").length();

        ((EditText) product.findViewById(R.id.etQuntity)).setText(String.valueOf(Integer.parseInt(stock) + 1));
        // One more than the stock (stock 15 asks for 16) must be refused on the screen, leaving
        // both the order count and the stock unchanged.
        product.findViewById(R.id.send_order_btn).performClick();

        waitForToast(product.getString(R.string.required_quantity_unavailable));
        assertEquals(orders, serverList("getuserorders&userid=1").length());
        assertEquals(stock, stockOf("113"));
    }

    @Test
    public void emptyQuantityGoesToTheServerWhichRefusesIt() throws Exception {
        logInAhmed();
        OfferOrderActivity product = productScreen("113");
        int orders = serverList("getuserorders&userid=1").length();

        // With the quantity field empty, the screen is expected to send anyway and show the
        // server's wrong-parameters toast, with no order added.
        product.findViewById(R.id.send_order_btn).performClick();

        waitForToast(product.getString(R.string.wrong_order_parameters));
        assertEquals(orders, serverList("getuserorders&userid=1").length());
    }

    @Test
    public void orderLabelOfACategoryOneProductAsksForAQuotationLikeItsButton() {
        logInAhmed();
        OfferOrderActivity product = productScreen("102");
        ((EditText) product.findViewById(R.id.etQuntity)).setText("1");

        // For product 102 the fabTitle3 label is expected to start AddRequestActivity, as its
        // button does.
        product.findViewById(R.id.fabTitle3).performClick();

        assertEquals(AddRequestActivity.class.getName(), startedBy(product).getComponent().getClassName());
    }

    @Test
    public void notLoggedInTheSendOpensLoginAndNotVerifiedTheScreenAsksForVerification() {
        OfferOrderActivity guest = productScreen("113");
        // With no login set, the login prompt is shown. Sending then starts LoginActivity and
        // finishes the product screen.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.plz_login_lo2).getVisibility());
        assertEquals(guest.getString(R.string.plzLogin), text(guest, R.id.plz_login_tv));
        ((EditText) guest.findViewById(R.id.etQuntity)).setText("1");
        guest.findViewById(R.id.send_order_btn).performClick();
        assertEquals(LoginActivity.class.getName(), startedBy(guest).getComponent().getClassName());
        assertTrue(guest.isFinishing());

        Globals.logged = true;
        Globals.accountId = "2";
        // Account 2 is logged in without userIsVerified being set here, and is expected to see the
        // verify prompt and no send button.
        OfferOrderActivity unverified = productScreen("113");
        assertEquals(View.VISIBLE, unverified.findViewById(R.id.plz_login_lo2).getVisibility());
        assertEquals(unverified.getString(R.string.plzVerify), text(unverified, R.id.plz_login_tv));
        assertEquals(View.GONE, unverified.findViewById(R.id.send_order_btn_lo).getVisibility());
    }

    @Test
    public void cancelledPlacePickerLeavesTheAddress() {
        logInAhmed();
        Globals.userAddress = "Villa 12, Street 5, Al Barsha";
        OfferOrderActivity product = productScreen("113");

        product.findViewById(R.id.fab1).performClick();
        // A cancelled result carries no data, and Globals.userAddress must keep the value set
        // above.
        shadowOf(product).receiveResult(shadowOf(product).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals("Villa 12, Street 5, Al Barsha", Globals.userAddress);
    }

    @Test
    public void pictureFromTheLibraryIsStoredAsTheBitmapsBytes() throws Exception {
        logInAhmed();
        // Granting storage up front lets the library choice go straight to the chooser, with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        OfferOrderActivity product = productScreen("113");

        choosePhotoSource(product, "Choose from Library");
        ShadowActivity.IntentForResult gallery = shadowOf(product).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        assertEquals("image/*", ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        Bitmap source = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Robolectric's content resolver is given PNG bytes for the returned media URI, so the
        // screen decodes a 5 by 5 blue image from it.
        shadowOf(product.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(source)));
        shadowOf(product).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));

        waitForToast(product.getString(R.string.uploaded));
        Bitmap shown = ((BitmapDrawable) ((ImageView) product.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        JSONArray files = uploads();
        // The stored file's data field is Base64. Its decoded bytes must equal the PNG encoding of
        // the bitmap the ImageView shows, which ties the upload to what is on screen.
        byte[] stored = Base64.decode(files.getJSONObject(files.length() - 1).getString("data"), Base64.DEFAULT);
        assertArrayEquals(png(shown), stored);
    }
}
