/*
 * Shows a single product or offer and lets the user order it, attach a photo or pick a delivery
 * location. newInstance stores a product id (mid) and a category id (cid) as arguments. onCreate
 * reads them and starts AsyncTaskParseJson, which fetches the product by id in the background; its
 * result handler fills the text views according to cid and the UI language, and sets category_id,
 * in_stock_qty, orderPrice and Globals.companyID. onCreateView binds the views, shows or hides the
 * order sections from login state and cid, and wires the send button and the floating action menu.
 * The send button and fab3 either open AddRequestActivity (when category_id is "1") or call
 * orderService, which checks stock and posts the order. Photos go through selectImage, the camera
 * or gallery, onActivityResult and UploadTask; static fields in Globals carry login, token,
 * language-dependent and location state in and out.
 */
package com.group.nerva.Mattajir.Order;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.group.nerva.Mattajir.Account.AddRequestActivity;
import com.group.nerva.Mattajir.Account.LoginActivity;
import com.group.nerva.Mattajir.Account.MyHttpClient;
import com.group.nerva.Mattajir.Account.UserAccountActivity;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JsonParser;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.Utility;
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.StatedFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends StatedFragment {

    /**
     * Bundle keys under which newInstance stores the two ids and onCreate reads them back; both
     * sides must use the same keys.
     */
    private static final String ARG_MENU_ID = "menu_id";
    private static final String ARG_C_ID = "c_id";

    /**
     * Static, so one value is shared by every instance; it starts as Globals.servicesURL and is
     * overwritten with the product lookup URL each time AsyncTaskParseJson runs.
     */
    private static String QUERY_URL = Globals.servicesURL;

    /**
     * Product id from the arguments; sent as "id" in the lookup URL and as "productid" in the
     * order request.
     */
    private String mid;
    /**
     * Category id from the arguments; compared with "7777", "8888" and "9999" to choose which
     * sections are visible and which JSON keys are displayed. Any other value takes the generic
     * branch of the result handler.
     */
    private String cid;

    /**
     * Category id reported by the server, "0" until the lookup finishes or when the server sends
     * the text "null"; the value "1" makes the order buttons open AddRequestActivity instead of
     * ordering directly.
     */
    String category_id;

    String info;
    String title;
    String company_id;
    String id_str;
    /**
     * "1" when the UI language short name is "ar", "2" for every other language.
     */
    String lang;

    FloatingActionButton fab, fab1, fab2, fab3;
    LinearLayout fabLayout1, fabLayout2, fabLayout3, qty_lo, mainFab_lo;
    TextView fab_tv1, fab_tv2, fab_tv3, fab_tv4, tv1,tv2,tv3,tv4,tv5,plz_tv,mainFab_tv;
    RatingBar ratingBar;
    ImageView ivImageMain, ivImage;
    TextView tview1, tview2, tview3, tview4;
    WebView wv;
    Button send_order_Bt;
    View fabBGLayout;
    LinearLayout date_time_lo, description_lo, image_lo, btn_lo, plz_lo;
    EditText etDescription, etDate, etTime, etQty;
    /**
     * orderDate is filled by orderService as yyyy/MM/dd; orderPrice takes the product's sellprice
     * text, with "null" turned into "0".
     */
    String orderDate = "", orderCompanyId = "", orderPrice = "0";
    // -1 until the product's stock is read; the modes that show no stock leave it so.
    private int in_stock_qty = -1;
    /**
     * True while the floating menu is expanded; the close animation's end listener reads it so a
     * menu reopened mid-animation is not hidden.
     */
    boolean isFABOpen = false;

    /**
     * Built with the Places geo-data and place-detection APIs and auto-managed by the host
     * activity, so its connection follows that activity's lifecycle.
     */
    private GoogleApiClient mGoogleApiClient;

    private ProgressBar mProgress;

    /**
     * First product object from the lookup; written on the background thread in doInBackground and
     * read on the main thread in onPostExecute.
     */
    JSONObject dataJSON;
    /**
     * Kept so onDestroy can hand a still-running lookup to LangHelper.clearAsyncTask.
     */
    private AsyncTaskParseJson taskParseJson;

    /************* Php script path ****************/
    public static final String UPLOAD_URL = Globals.serverURL + "site/mobile_upload.php";

    /**
     * Set by createImageFile and read back by setPic as the file to decode.
     */
    String mCurrentPhotoPath;
    /**
     * Request codes that let onActivityResult tell a camera result (0) from a gallery result (1).
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    /**
     * Request code for the place picker; kept distinct from the two image codes above so
     * onActivityResult can route the result.
     */
    private int PLACE_PICKER_REQUEST = 2;

    /**
     * Remembers which dialog item was picked so onRequestPermissionsResult can resume that action
     * after the user grants the permission.
     */
    private String userChoosenTask;

    private FloatingActionButton fabSelectImage;
    private static final String TAG = "upload";


    /**
     * Public no-argument constructor the framework needs to recreate the fragment; state must
     * travel in the arguments bundle, not in constructor parameters.
     */
    public OrderFragment() {
    }

    /**
     * Preferred factory: the ids go into the arguments bundle, which the framework restores on
     * recreation, so onCreate can always read them.
     */
    public static OrderFragment newInstance(String menuID, String categoryID) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MENU_ID, menuID);
        args.putString(ARG_C_ID, categoryID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created through newInstance; with no arguments set,
        // getArguments() returns null and this line throws.
        mid = getArguments().getString(ARG_MENU_ID);
        cid = getArguments().getString(ARG_C_ID);
        // Only the language short name "ar" selects code "1"; every other language gets "2".
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            lang = "1";
        } else {
            lang = "2";
        }
        // Default set before the lookup starts so the click handlers can compare category_id even
        // if the server has not answered yet; in that case they fall through to orderService.
        category_id = "0";
        mGoogleApiClient = new GoogleApiClient
                .Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(getActivity(), null)
                .build();
        // The lookup starts here rather than in onCreateView, so the request is already in flight
        // while the layout is inflated; its result handler writes to views bound in onCreateView.
        taskParseJson = new AsyncTaskParseJson();
        taskParseJson.execute();
    }

    /**
     * Same request code that Utility uses when asking for storage permission, so the callback
     * below can recognise its answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE;

    /**
     * Resumes the photo action only when the first grant result is PERMISSION_GRANTED; a denial or
     * an empty result (request interrupted) does nothing and the user must pick again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // These strings must match the dialog item texts in selectImage exactly,
                    // because userChoosenTask is copied from those items.
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                }
            }
        }
    }

    /**
     * Either sends the order or redirects: a logged-out user is sent to LoginActivity and the host
     * activity is finished; a logged-in user is stock-checked and then the order is posted on a
     * background AsyncTask whose result becomes a toast and, on success, a switch to the account
     * screen.
     */
    private void orderService() {
        if (Globals.logged) {
            // Because && binds tighter than ||, this reads as: stock unknown (-1), or stock at
            // least the requested quantity and above zero. An empty quantity field counts as 0.
            // Example: stock 5 and "3" entered gives 5 >= 3 and 5 > 0, so the order is sent; stock
            // 0 is blocked whatever is entered; stock -1, left by the branches that never read a
            // qty, always passes.
            if (in_stock_qty < 0 || in_stock_qty >= (etQty.getText().length() == 0 ? 0 : Integer.valueOf(etQty.getText().toString())) && in_stock_qty > 0) {

                try {
                    // Formatting exceptions are swallowed, leaving orderDate at its previous value
                    // (initially empty).
                    SimpleDateFormat eng_dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    orderDate = eng_dateFormat.format(new Date());
                } catch (Exception e) {

                }

                // Under Arabic the freshly formatted date is passed through
                // LangHelper.arabicToDecimal and replaces the value set just above.
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    try {
                        SimpleDateFormat arb_dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                        orderDate = LangHelper.arabicToDecimal(arb_dateFormat.format(new Date()));
                    } catch (Exception e) {

                    }
                }

                // doInBackground returns -3 by default, 1 when the body is exactly "order
                // complete", 2 for any other body and -1 on an IOException; onPostExecute maps
                // each code to a toast.
                AsyncTask<String, Integer, Integer> orderTask = new AsyncTask<String, Integer, Integer>() {
                    boolean res = false;

                    @Override
                    protected Integer doInBackground(String... strings) {
                        int statusCode = -3;

                        // The token and device id are concatenated with no separator into the
                        // single "token" query value; "fun" selects the insert-order service.
                        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.insertorder_URL;


                        try {
                            // The POST goes through the client and HttpContext held by
                            // MyHttpClient, with its logged flag set to true first, rather than
                            // through a fresh client.
                            HttpClient client = MyHttpClient.getClient();

                            MyHttpClient.setlogged(true);
                            HttpProtocolParams.setVersion(client.getParams(), HttpVersion.HTTP_1_1);
                            HttpPost post = new HttpPost(url);

                            // Form fields sent: userid from Globals.accountId, productid from mid,
                            // fixed isoffer and offerid of "0", and qty as the raw text of the
                            // quantity field; encoded as UTF-8 form data.
                            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>(1);

                            param.add(new BasicNameValuePair("userid", Globals.accountId));
                            param.add(new BasicNameValuePair("productid", mid));
                            param.add(new BasicNameValuePair("isoffer", "0"));
                            param.add(new BasicNameValuePair("offerid", "0"));
                            param.add(new BasicNameValuePair("qty", etQty.getText().toString()));


                            post.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));

                            HttpResponse response = client.execute(post, MyHttpClient.getContext());


                            HttpEntity entity = response.getEntity();

                            String responseBody = EntityUtils.toString(entity);

                            Log.i(".......", responseBody);

                            // The comparison is exact: any difference in case, spacing or a
                            // trailing newline in the body yields code 2 and the wrong-parameters
                            // toast.
                            if (responseBody.equals("order complete")) {
                                statusCode = 1;

                            } else {
                                statusCode = 2;
                            }

                        } catch (IOException e) {
                            // IOException covers both connection failures and errors while reading
                            // the body; any other exception leaves the code at -3, shown as a data
                            // error.
                            statusCode = -1;
                        } catch (Exception e) {

                        }


                        return statusCode;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        switch (result) {
                            case -1:
                                Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_SHORT).show();

                                break;
                            case 1:
                                Toast.makeText(getActivity(), R.string.order_successfully, Toast.LENGTH_SHORT).show();
                                // Arabic selects tab index 4 and every other language index 0,
                                // stored in Globals.globalTabPosition before the account screen
                                // opens.
                                String langCode = LangHelper.getLangShortName(getContext());
                                if (langCode.equals("ar")) {
                                    Globals.globalTabPosition = 4;
                                } else {
                                    Globals.globalTabPosition = 0;
                                }
                                // The intent and activity are captured here, on the main thread,
                                // because getActivity() may return null once the fragment is
                                // detached during the two-second wait below.
                                final Intent intent = new Intent(getContext(), UserAccountActivity.class);
                                final Activity activity = getActivity();
                                // Waits 2000 ms on a separate thread, then starts
                                // UserAccountActivity with the logged flag, account id and user
                                // name as extras; any exception, such as an interrupted sleep, is
                                // only printed.
                                Thread t1 = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            sleep(2000);

                                            intent.putExtra("logged", "logged");
                                            intent.putExtra("accountId", Globals.accountId);
                                            intent.putExtra("accountUserName", Globals.userName);

                                            activity.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                t1.start();
                                break;
                            case -2:
                                Toast.makeText(getActivity(), R.string.No_Result, Toast.LENGTH_SHORT).show();
                                break;
                            case -3:
                                Toast.makeText(getActivity(), R.string.data_error, Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getActivity(), R.string.wrong_order_parameters, Toast.LENGTH_LONG).show();
                        }

                    }
                };
                orderTask.execute();
            } else {
                // Shown when the stock check fails, including every case where the known stock is
                // 0.
                Toast.makeText(getActivity(), R.string.required_quantity_unavailable, Toast.LENGTH_LONG).show();
            }
        } else {
            // Finishing the host activity means returning from login does not land back on this
            // screen.
            startActivity(new Intent(getContext(), LoginActivity.class));
            getActivity().finish();
        }
    }


    /**
     * Offers three actions in a dialog; the item texts double as keys, compared here and in
     * onRequestPermissionsResult, so renaming one item requires changing every comparison.
     */
    private void selectImage() {

        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When the permission check fails nothing starts here; only the choice is
                // remembered, and the permission callback resumes it if the user grants access.
                boolean result = Utility.checkPermission(getContext());
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";

                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests any image type through a chooser; the result comes back under SELECT_FILE. It is
     * started on the host activity, so the result reaches this fragment's onActivityResult only if
     * that activity passes it on.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        getActivity().startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * No output URI extra is given, so the camera app returns just a small thumbnail in the "data"
     * extra, which onCaptureImageResult reads.
     */
    private void cameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(takePictureIntent, REQUEST_CAMERA);
    }

    /**
     * Started on the fragment itself, so the PLACE_PICKER_REQUEST result is delivered to this
     * fragment's onActivityResult; missing or repairable Play services are only logged and the
     * user sees nothing.
     */
    private void selectNewLocation() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();


        try {
            startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload runs on a background thread; a null bitmap is accepted and makes UploadTask skip the
     * request.
     */
    private void sendPhoto(Bitmap bitmap) throws Exception {
        new UploadTask().execute(bitmap);
    }

    /**
     * Builds a unique path named JPEG_<yyyyMMdd_HHmmss>_.jpg inside a picupload folder on external
     * storage and records it in mCurrentPhotoPath; the file itself is not created here.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // mkdir creates only this last folder level, so it relies on the external storage root
        // already existing; its result is not checked.
        String path = Environment.getExternalStorageDirectory() + "/picupload";
        File directory = new File(path);
        if (!directory.exists())
            directory.mkdir();

        File image = new File(path + "/" + imageFileName + ".jpg");

        mCurrentPhotoPath = image.getAbsolutePath();
        Log.i(TAG, "photo path = " + mCurrentPhotoPath);
        return image;
    }

    /**
     * Set the bitmap into the ImageView
     */
    private void setPic() {
        // Get the dimensions of the View
        int targetW = ivImage.getWidth();
        int targetH = ivImage.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels, so the photo's size is known before the real decode.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        // The sample size is twice the smaller size ratio. Example: a 2000x1500 photo in a 500x500
        // view gives min(4, 3) = 3, shifted to 6, which the decoder rounds down to the power of
        // two 4, producing a 500x375 bitmap. The integer division above needs the view to have
        // been laid out with nonzero width and height.
        bmOptions.inSampleSize = scaleFactor << 1;
        bmOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        Matrix m = new Matrix();
        m.postRotate(90);

        Bitmap bitmap90 = bitmap;

        if (bitmap90 != bitmap) bitmap90.recycle();
        // The decoded bitmap is shown in the preview and then handed to sendPhoto for upload.
        ivImage.setImageBitmap(bitmap90);
        try {
            sendPhoto(bitmap90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled camera, gallery or picker results are
        // ignored without feedback.
        if (resultCode == Activity.RESULT_OK && requestCode != PLACE_PICKER_REQUEST) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        } else if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            // Builds a multi-line text of place name, latitude, longitude and address and stores
            // it in Globals.userLocation, with the address alone in Globals.userAddress, for use
            // outside this fragment.
            Place place = PlacePicker.getPlace(data, getActivity());
            String locationText = String.format("Name: %s", place.getName());
            locationText += "\nLatitude: " + String.valueOf(place.getLatLng().latitude);
            locationText += "\nLogitude: " + String.valueOf(place.getLatLng().longitude);
            Globals.userAddress = String.format("%s", place.getAddress());
            locationText += "\nAddress: " + Globals.userAddress;
            Globals.userLocation = locationText;
        }
    }

    /**
     * Reads the thumbnail from the "data" extra, starts its upload, writes a JPEG copy at quality
     * 90 to external storage under a millisecond timestamp name, then shows it in the preview.
     * File errors are only printed and do not stop the preview.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        try {
            sendPhoto(thumbnail);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload above runs on its own thread; this second compression on the main thread
        // produces the JPEG bytes for the local copy.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");

        try {
            destination.createNewFile();
            // try-with-resources closes the stream even if the write throws.
            try (FileOutputStream fo = new FileOutputStream(destination)) {
                fo.write(bytes.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        image_lo.setVisibility(View.VISIBLE);
        ivImage.setImageBitmap(thumbnail);
    }

    /**
     * Deprecation is suppressed for MediaStore.Images.Media.getBitmap. With no intent data or a
     * failed read, bm stays null: the preview area is shown empty and the null upload is skipped
     * by UploadTask.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        image_lo.setVisibility(View.VISIBLE);
        ivImage.setImageBitmap(bm);
        try {
            sendPhoto(bm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, sets section visibility from login state, verification and cid, and wires
     * every button; the send button and fab3 share one decision between AddRequestActivity and
     * orderService.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.order_fragment, container, false);

        tview1 = rootView.findViewById(R.id.tv1);
        tview2 = rootView.findViewById(R.id.tv2);
        tview3 = rootView.findViewById(R.id.tv3);
        tview4 = rootView.findViewById(R.id.tv4);
        tv1 = rootView.findViewById(R.id.tvRating);
        tv2 = rootView.findViewById(R.id.tvWorkType);
        tv3 = rootView.findViewById(R.id.tvPrice);
        tv4 = rootView.findViewById(R.id.tvDetails);
        tv5 = rootView.findViewById(R.id.tvLocation);

        ratingBar = rootView.findViewById(R.id.rating);
        ivImageMain = rootView.findViewById(R.id.ivImageMain);
        ivImage = rootView.findViewById(R.id.ivImage);
        etDescription = rootView.findViewById(R.id.etDescription);
        etDate = rootView.findViewById(R.id.orderDate);
        etQty = rootView.findViewById(R.id.etQuntity);
        // The picker opens only when the field gains focus, so tapping a field that already has
        // focus does not reopen it.
        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                }
            }
        });
        etTime = rootView.findViewById(R.id.orderTime);
        // Same focus rule as the date field, opening a TimePickerFragment.
        etTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DialogFragment newFragment = new TimePickerFragment();
                    newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
                }
            }
        });

        mProgress = rootView.findViewById(R.id.progress_bar);
        plz_lo = rootView.findViewById(R.id.plz_login_lo2);
        plz_tv = rootView.findViewById(R.id.plz_login_tv);
        date_time_lo = rootView.findViewById(R.id.date_time_lo);
        description_lo = rootView.findViewById(R.id.description_lo);
        image_lo = rootView.findViewById(R.id.image_lo);
        qty_lo = rootView.findViewById(R.id.quntity_lo);
        btn_lo = rootView.findViewById(R.id.send_order_btn_lo);
        mainFab_lo = rootView.findViewById(R.id.mainFabLayout);
        mainFab_tv = rootView.findViewById(R.id.fabTitle4);

        // Visibility table: ordering needs both a login and a verified user. For 7777 only the
        // quantity section shows; for 8888 date/time, description and the floating menu show; for
        // 9999 the layout follows 8888 when Globals.offerType is "2", otherwise 7777. Other cid
        // values change only the prompt and button sections and keep the layout's defaults for the
        // rest.
        if (Globals.logged && Globals.userIsVerified) {
            plz_lo.setVisibility(View.GONE);

            if (cid.equals("7777")) {
                date_time_lo.setVisibility(View.GONE);
                description_lo.setVisibility(View.GONE);
                qty_lo.setVisibility(View.VISIBLE);
                mainFab_lo.setVisibility(View.GONE);
                mainFab_tv.setVisibility(View.GONE);
            }
            if (cid.equals("8888")) {
                date_time_lo.setVisibility(View.VISIBLE);
                description_lo.setVisibility(View.VISIBLE);
                qty_lo.setVisibility(View.GONE);
                mainFab_lo.setVisibility(View.VISIBLE);
                mainFab_tv.setVisibility(View.VISIBLE);
            }
            if (cid.equals("9999")){
                if (Globals.offerType.equals("2")) {
                    date_time_lo.setVisibility(View.VISIBLE);
                    description_lo.setVisibility(View.VISIBLE);
                    qty_lo.setVisibility(View.GONE);
                    mainFab_lo.setVisibility(View.VISIBLE);
                    mainFab_tv.setVisibility(View.VISIBLE);
                }else {
                    date_time_lo.setVisibility(View.GONE);
                    description_lo.setVisibility(View.GONE);
                    qty_lo.setVisibility(View.VISIBLE);
                    mainFab_lo.setVisibility(View.GONE);
                    mainFab_tv.setVisibility(View.GONE);
                }
            }
            btn_lo.setVisibility(View.VISIBLE);
        } else {
            // Either not logged in or not verified: the prompt shows and every order section is
            // hidden. A logged-in but unverified user gets the verify text; a logged-out user
            // keeps the layout's own text.
            plz_lo.setVisibility(View.VISIBLE);
            if (Globals.logged) {
                plz_tv.setText(R.string.plzVerify);
            }
            date_time_lo.setVisibility(View.GONE);
            description_lo.setVisibility(View.GONE);
            qty_lo.setVisibility(View.GONE);
            btn_lo.setVisibility(View.GONE);
            mainFab_lo.setVisibility(View.GONE);
            mainFab_tv.setVisibility(View.GONE);
        }

        send_order_Bt = rootView.findViewById(R.id.send_order_btn);

        send_order_Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Decided at click time, so a click before the lookup finishes sees category_id
                // "0" and calls orderService.
                if (category_id.equals("1")) {
                    Globals.requestType = "1";
                    Intent intent = new Intent(getActivity(), AddRequestActivity.class);
                    startActivity(intent);
                } else {
                    orderService();
                }
            }
        });

        fabLayout1 = rootView.findViewById(R.id.fabLayout1);
        fabLayout2 = rootView.findViewById(R.id.fabLayout2);
        fabLayout3 = rootView.findViewById(R.id.fabLayout3);

        fab = rootView.findViewById(R.id.fab);
        fab1 = rootView.findViewById(R.id.fab1);
        fab2 = rootView.findViewById(R.id.fab2);
        fab3 = rootView.findViewById(R.id.fab3);

        fab_tv1 = rootView.findViewById(R.id.fabTitle1);
        fab_tv2 = rootView.findViewById(R.id.fabTitle2);
        fab_tv3 = rootView.findViewById(R.id.fabTitle3);
        fab_tv4 = rootView.findViewById(R.id.fabTitle4);

        fabBGLayout = rootView.findViewById(R.id.fabBGLayout);


        // fab and its label toggle the same menu; fab_tv4 is looked up by the same id as
        // mainFab_tv, so it is the label that is hidden while the menu is open.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });

        fab_tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });

        // The dimmed background appears only while the menu is open, so tapping it always closes
        // the menu.
        fabBGLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFABMenu();
            }
        });

        // The first menu item and its label both open the place picker.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNewLocation();
            }
        });
        fab_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectNewLocation();
            }
        });

        // The second menu item and its label both open the photo source dialog.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        fab_tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Same decision as the send button: category_id "1" opens AddRequestActivity with
        // Globals.requestType "1", anything else places the order.
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category_id.equals("1")) {
                    Globals.requestType = "1";
                    Intent intent = new Intent(getActivity(), AddRequestActivity.class);
                    startActivity(intent);
                } else {
                    orderService();
                }
            }
        });

        // The label delegates through performClick so the order logic lives only in fab3's
        // listener.
        fab_tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab3.performClick();
            }
        });

        return rootView;
    }

    /**
     * Makes the three items visible and slides them up by the standard_55, standard_100 and
     * standard_145 dimensions, stacking them above the main button. rotationBy is relative, so the
     * main button only returns to its start angle if every open is matched by one close; the
     * isFABOpen checks in the click handlers keep that pairing.
     */
    private void showFABMenu() {
        isFABOpen = true;
        fabLayout1.setVisibility(View.VISIBLE);
        fabLayout2.setVisibility(View.VISIBLE);
        fabLayout3.setVisibility(View.VISIBLE);
        fabBGLayout.setVisibility(View.VISIBLE);
        mainFab_tv.setVisibility(View.GONE);

        // Rotation and translations animate in parallel; the negative translationY values move the
        // items upward.
        fab.animate().rotationBy(135);
        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        fabLayout3.animate().translationY(-getResources().getDimension(R.dimen.standard_145));
    }

    /**
     * Reverses showFABMenu, but the three item layouts are hidden only when fabLayout3's
     * slide-down animation ends, so they stay visible while moving back.
     */
    private void closeFABMenu() {
        isFABOpen = false;
        fabBGLayout.setVisibility(View.GONE);
        mainFab_tv.setVisibility(View.VISIBLE);
        fab.animate().rotationBy(-135);
        fabLayout1.animate().translationY(0);
        fabLayout2.animate().translationY(0);
        // setListener stays attached to fabLayout3's animator for later animations too, including
        // the slide-up in showFABMenu; the isFABOpen check keeps that later end event from hiding
        // the items.
        fabLayout3.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFABOpen) {
                    fabLayout1.setVisibility(View.GONE);
                    fabLayout2.setVisibility(View.GONE);
                    fabLayout3.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Loads the product by mid on a background thread and stores the first object in dataJSON;
     * onPostExecute fills the views on the main thread. The result codes are "1" for success, "-2"
     * for JSON errors such as a missing or empty dataArray, and "-3" for any other failure.
     */
    public class AsyncTaskParseJson extends AsyncTask<String, String, String> {
        final String TAG = "AsyncTaskParseJson.java";
        String yourJsonStringUrl;
        JSONArray dataJsonArr = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Also overwrites the shared static QUERY_URL; the request asks the getproductbyid
                // service for id mid.
                yourJsonStringUrl = QUERY_URL = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getproductbyid_URL + "&id=" + mid;
                JSONObject json = new JsonParser().getJSONFromUrl(yourJsonStringUrl);

                // UTF-8 json data ready for the JSON parser:
                String utf8Json = new String(json.getJSONArray("dataArray").getJSONObject(0).toString().getBytes("ISO-8859-1"), "UTF-8");
                // The first element's text is turned into ISO-8859-1 bytes and decoded as UTF-8,
                // so characters that each hold one byte of a UTF-8 sequence merge back into the
                // real character; for example the two characters U+00C3 U+00A9 become U+00E9. This
                // object is the fallback when that converted text fails to parse.
                JSONObject data_json = json.getJSONArray("dataArray").getJSONObject(0);
                try {
                    // A reparse failure is only logged; data_json then keeps the unconverted
                    // object.
                    data_json = new JSONObject(utf8Json);
                    Log.d("My App", data_json.toString());
                } catch (Throwable t) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
                }

                // Published for onPostExecute, which runs on the main thread after this method
                // returns.
                dataJSON = data_json;

                return "1";

            } catch (JSONException e) {

                // JSONException here includes a response without dataArray or with an empty one,
                // which the toast reports as no result.
                return "-2";
            } catch (Exception e) {

                // Any other failure, including an exception thrown by the parser call itself, is
                // reported as a data error.
                return "-3";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a successful load fills in the views
            if (!result.equals("1")) {
                // -2 shows the no-result message and anything else that is not "1" shows the
                // data-error message; the views keep their layout text.
                Toast.makeText(getActivity(), result.equals("-2") ? R.string.No_Result : R.string.data_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // The server's "null" text maps to "0", so only a real "1" switches the order buttons
            // to AddRequestActivity.
            if (dataJSON.has("category_id")) {
                try {
                    category_id = dataJSON.getString("category_id").equals("null") ? "0" : dataJSON.getString("category_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Parsed stock for the current branch; only the branches that read "qty" copy it into
            // in_stock_qty, so elsewhere in_stock_qty stays -1 and orderService skips the stock
            // limit.
            int in_stock_qty_int = 0;

            String photo = "";

            // A "null" or absent photo leaves the name empty, so the request below goes to the
            // base URL alone and Glide keeps showing the placeholder or error image.
            if (dataJSON.has("photo")) {
                try {
                    photo = dataJSON.getString("photo").equals("null") ? "" : dataJSON.getString("photo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The photo value is appended to a fixed media base URL.
            photo = "https://media-host.example/SD08/msf/" + photo;

            // Glide loads asynchronously and shows ic_stub until the image arrives.
            Glide.with(getContext())
                    .load(photo)
                    .placeholder(R.drawable.ic_stub)
                    .into(ivImageMain);

            // The 7777 branch sets Globals.companyID and fills rating, shipping, price,
            // description and stock; it is the only branch that also sets orderPrice.
            if (cid.equals("7777")) {

                if (dataJSON.has("company_id")) {
                    try {
                        // The "null" text becomes an empty company id in Globals.
                        Globals.companyID = dataJSON.getString("company_id").equals("null") ? "" : dataJSON.getString("company_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    if (dataJSON.has("rating")) {
                        try {
                            // A "null" or empty rating gives 0 stars. Only JSONException is
                            // caught, so a non-integer text such as "4.5" propagates a
                            // NumberFormatException.
                            ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // free_shipping "1" sets the label and value texts; any other value replaces
                    // both with a single space so the row stays present but blank.
                    if (dataJSON.has("free_shipping")) {
                        try {
                            tv2.setText("\u0627\u0644\u0634\u062d\u0646: ");
                            if (dataJSON.getString("free_shipping").equals("1"))
                                tview1.setText("\u0627\u0644\u062a\u0648\u0635\u064a\u0644 \u0645\u062c\u0627\u0646\u0627\u064b");
                            else {
                                tv2.setText(" ");
                                tview1.setText(" ");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // sellprice "null" or "0" shows a fixed text instead of a number; otherwise
                    // the number is followed by a fixed currency text.
                    if (dataJSON.has("sellprice")) {
                        try {
                            tv3.setText("\u0627\u0644\u0633\u0639\u0631: ");
                            tview2.setText(dataJSON.getString("sellprice").equals("null") || dataJSON.getString("sellprice").equals("0") ? "\u0627\u0644\u0633\u0639\u0631 \u0639\u0646\u062f \u0627\u0644\u0637\u0644\u0628" : dataJSON.getString("sellprice") + " \u062f\u0631\u0647\u0645 ");
                            // orderPrice keeps "0" for a "null" price; a literal "0" passes
                            // through unchanged.
                            orderPrice = dataJSON.getString("sellprice").equals("null") ? "0" : dataJSON.getString("sellprice");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("ar_description")) {
                        try {
                            tv4.setText("\u0627\u0644\u0648\u0635\u0641: ");
                            tview3.setText(dataJSON.getString("ar_description").equals("null") ? "" : dataJSON.getString("ar_description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // qty "null" or "0" shows a fixed text and sets stock to 0, which blocks
                    // ordering; any other value is parsed, e.g. "12" gives in_stock_qty 12, so up
                    // to 12 can be ordered.
                    if (dataJSON.has("qty")) {
                        try {
                            tv5.setText("\u0627\u0644\u0643\u0645\u064a\u0629 \u0627\u0644\u0645\u062a\u0648\u0641\u0631\u0629: ");
                            tview4.setText(dataJSON.getString("qty").equals("null") || dataJSON.getString("qty").equals("0") ? "\u0627\u0646\u062a\u0647\u0649 \u0645\u0646 \u0627\u0644\u0645\u062e\u0632\u0646" : dataJSON.getString("qty"));
                            in_stock_qty_int = dataJSON.getString("qty").equals("null") || dataJSON.getString("qty").equals("0") ? 0 : Integer.valueOf(dataJSON.getString("qty"));
                            in_stock_qty = in_stock_qty_int;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    // Same fields as the Arabic branch, with English labels and the English
                    // description key.
                    if (dataJSON.has("rating")) {
                        try {
                            ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("free_shipping")) {
                        try {
                            tv2.setText("Shipping");
                            if (dataJSON.getString("free_shipping").equals("1"))
                                tview1.setText("Free shipping" + "\u064b" + "");
                            else {
                                tv2.setText(" ");
                                tview1.setText(" ");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("sellprice")) {
                        try {
                            tv3.setText("Price: ");
                            // Example: sellprice "150" shows "150 AED ", while "0" or "null" shows
                            // "Price upon request".
                            tview2.setText(dataJSON.getString("sellprice").equals("null") || dataJSON.getString("sellprice").equals("0") ? "Price upon request" : dataJSON.getString("sellprice") + " AED ");
                            orderPrice = dataJSON.getString("sellprice").equals("null") ? "0" : dataJSON.getString("sellprice");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("en_description")) {
                        try {
                            tv4.setText("Description: ");
                            tview3.setText(dataJSON.getString("en_description").equals("null") ? "" : dataJSON.getString("en_description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Same stock rule as the Arabic branch: "0" or "null" shows "Out of stock" and
                    // sets in_stock_qty to 0.
                    if (dataJSON.has("qty")) {
                        try {
                            tv5.setText("In stock: ");
                            tview4.setText(dataJSON.getString("qty").equals("null") || dataJSON.getString("qty").equals("0") ? "Out of stock" : dataJSON.getString("qty"));
                            in_stock_qty_int = dataJSON.getString("qty").equals("null") || dataJSON.getString("qty").equals("0") ? 0 : Integer.valueOf(dataJSON.getString("qty"));
                            in_stock_qty = in_stock_qty_int;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (cid.equals("9999")) {
                if (Globals.offerType.equals("2")) {
                    if (dataJSON.has("company_id")) {
                        try {
                            Globals.companyID = dataJSON.getString("company_id").equals("null") ? "" : dataJSON.getString("company_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                        if (dataJSON.has("rating")) {
                            try {
                                ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("ar_name")) {
                            try {
                                tview1.setText(dataJSON.getString("ar_name").equals("null") ? "" : dataJSON.getString("ar_name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("price")) {
                            try {
                                tview2.setText(dataJSON.getString("price").equals("null") ? "" : dataJSON.getString("price"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("ar_description")) {
                            try {
                                tview3.setText(dataJSON.getString("ar_description").equals("null") ? "" : dataJSON.getString("ar_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The range text is built piece by piece: a missing key omits its part,
                        // and a "null" value leaves the label followed by nothing. optString is
                        // safe here because has() was checked first.
                        String dt = "";

                        if (dataJSON.has("dt_from")) {
                            dt += "\u0645\u0646: " + (dataJSON.optString("dt_from").equals("null") ? "" : dataJSON.optString("dt_from"));
                        }

                        // Example: dt_from "1/5" and dt_to "9/5" produce the from part followed by
                        // three spaces and the to part.
                        if (dataJSON.has("dt_to")) {
                            dt += "   \u0625\u0644\u0649: " + (dataJSON.optString("dt_to").equals("null") ? "" : dataJSON.optString("dt_to"));
                        }

                        tview4.setText(dt);
                    } else {

                        if (dataJSON.has("rating")) {
                            try {
                                ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("en_name")) {
                            try {
                                tview1.setText(dataJSON.getString("en_name").equals("null") ? "" : dataJSON.getString("en_name"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("price")) {
                            try {
                                tview2.setText(dataJSON.getString("price").equals("null") ? "" : dataJSON.getString("price"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("en_description")) {
                            try {
                                tview3.setText(dataJSON.getString("en_description").equals("null") ? "" : dataJSON.getString("en_description"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String dt = "";

                        if (dataJSON.has("dt_from")) {
                            dt += "From: " + (dataJSON.optString("dt_from").equals("null") ? "" : dataJSON.optString("dt_from"));
                        }

                        if (dataJSON.has("dt_to")) {
                            dt += "    To: " + (dataJSON.optString("dt_to").equals("null") ? "" : dataJSON.optString("dt_to"));
                        }

                        tview4.setText(dt);
                    }
                } else {
                    // Unlike the 7777 branch, the stock display here shows a literal "0" as "0",
                    // while in_stock_qty still becomes 0 and ordering is blocked.
                    if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                        if (dataJSON.has("rating")) {
                            try {
                                ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("arcategory")) {
                            try {
                                tview1.setText(dataJSON.getString("arcategory").equals("null") ? "" : dataJSON.getString("arcategory"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("sellprice")) {
                            try {
                                tv3.setText("\u0627\u0644\u0633\u0639\u0631 \u0627\u0644\u0633\u0627\u0628\u0642: ");
                                tview2.setText(dataJSON.getString("sellprice").equals("null") || dataJSON.getString("sellprice").equals("0") ? "\u0627\u0644\u0633\u0639\u0631 \u0639\u0646\u062f \u0627\u0644\u0637\u0644\u0628" : dataJSON.getString("sellprice"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("offerprice")) {
                            try {
                                tv4.setText("\u0627\u0644\u0633\u0639\u0631: ");
                                tview3.setText(dataJSON.getString("offerprice").equals("null") || dataJSON.getString("offerprice").equals("0") ? "\u0627\u0644\u0633\u0639\u0631 \u0639\u0646\u062f \u0627\u0644\u0637\u0644\u0628" : dataJSON.getString("offerprice"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // "null" shows an empty stock value and sets in_stock_qty to 0.
                        if (dataJSON.has("qty")) {
                            try {
                                tv5.setText("\u0627\u0644\u0643\u0645\u064a\u0629 \u0627\u0644\u0645\u062a\u0648\u0641\u0631\u0629: ");
                                tview4.setText(dataJSON.getString("qty").equals("null") ? "" : dataJSON.getString("qty"));
                                in_stock_qty_int = dataJSON.getString("qty").equals("null") || dataJSON.getString("qty").equals("0") ? 0 : Integer.valueOf(dataJSON.getString("qty"));
                                in_stock_qty = in_stock_qty_int;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (dataJSON.has("rating")) {
                            try {
                                ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("encategory")) {
                            try {
                                tview1.setText(dataJSON.getString("encategory").equals("null") ? "" : dataJSON.getString("encategory"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("sellprice")) {
                            try {
                                tv3.setText("Origin price: ");
                                tview2.setText(dataJSON.getString("sellprice").equals("null") || dataJSON.getString("sellprice").equals("0") ? "Price upon request" : dataJSON.getString("sellprice"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("offerprice")) {
                            try {
                                tv4.setText("Offer price: ");
                                tview3.setText(dataJSON.getString("offerprice").equals("null") || dataJSON.getString("offerprice").equals("0") ? "Price upon request" : dataJSON.getString("offerprice"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (dataJSON.has("qty")) {
                            try {
                                tv5.setText("In stock: ");
                                tview4.setText(dataJSON.getString("qty").equals("null") ? "" : dataJSON.getString("qty"));
                                in_stock_qty_int = dataJSON.getString("qty").equals("null") || dataJSON.getString("qty").equals("0") ? 0 : Integer.valueOf(dataJSON.getString("qty"));
                                in_stock_qty = in_stock_qty_int;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            } else {
                // Generic branch for every other cid, including 8888: it reads the capitalised
                // keys Category or AR_Category, Price, Description and Location and never reads
                // "qty", so ordering is not limited by stock.
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    if (dataJSON.has("rating")) {
                        try {
                            ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("AR_Category")) {
                        try {
                            tview1.setText(dataJSON.getString("AR_Category").equals("null") ? "" : dataJSON.getString("AR_Category"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("Price")) {
                        try {
                            tview2.setText(dataJSON.getString("Price").equals("null") ? "" : dataJSON.getString("Price"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("Description")) {
                        try {
                            tview3.setText(dataJSON.getString("Description").equals("null") ? "" : dataJSON.getString("Description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("Location")) {
                        try {
                            tview4.setText(dataJSON.getString("Location").equals("null") ? "" : dataJSON.getString("Location"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (dataJSON.has("rating")) {
                        try {
                            ratingBar.setNumStars(dataJSON.getString("rating").equals("null") || dataJSON.getString("rating").equals("") ? 0 : Integer.parseInt(dataJSON.getString("rating")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (dataJSON.has("Category")) {
                        try {
                            tview1.setText(dataJSON.getString("Category").equals("null") ? "" : dataJSON.getString("Category"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("Price")) {
                        try {
                            tview2.setText(dataJSON.getString("Price").equals("null") ? "" : dataJSON.getString("Price"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("Description")) {
                        try {
                            tview3.setText(dataJSON.getString("Description").equals("null") ? "" : dataJSON.getString("Description"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (dataJSON.has("Location")) {
                        try {
                            tview4.setText(dataJSON.getString("Location").equals("null") ? "" : dataJSON.getString("Location"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * A still-running lookup is handed to LangHelper.clearAsyncTask before the fragment is
     * destroyed; a finished one is left alone.
     */
    @Override
    public void onDestroy() {
        if (taskParseJson != null && taskParseJson.getStatus() != AsyncTask.Status.FINISHED) {
            LangHelper.clearAsyncTask(taskParseJson);
        }
        super.onDestroy();
    }

    /**
     * Delegates to UploadImage.doFileUpload with the same UPLOAD_URL used by UploadTask.
     */
    private void uploadImage(Bitmap bitmap) {
        new UploadImage().doFileUpload(UPLOAD_URL, bitmap);
    }

    /**
     * Async task to send multipart/form-data
     */
    private class UploadTask extends AsyncTask<Bitmap, Void, Void> {
        /**
         * Set when executing the POST throws; read on the main thread to pick the toast text.
         */
        boolean failed = false;

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {

            // A null bitmap skips the request entirely; failed stays false.
            if (bitmaps[0] == null)
                return null;

            Bitmap bitmap = bitmaps[0];

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); // convert Bitmap to ByteArrayOutputStream
            InputStream in = new ByteArrayInputStream(stream.toByteArray()); // convert ByteArrayOutputStream to ByteArrayInputStream
            DefaultHttpClient httpclient = new DefaultHttpClient();
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();

            // Only httpclient executes this POST and is shut down afterwards.
            HttpPost httpPost = new HttpPost(UPLOAD_URL);

            List <BasicNameValuePair> nameValuePairs = new ArrayList <BasicNameValuePair> (1);

            // The part's file name is the current millisecond time plus ".jpg".
            String filename = System.currentTimeMillis() + ".jpg";
            nameValuePairs.add(new BasicNameValuePair("myFile", filename));
            nameValuePairs.add(new BasicNameValuePair("do_upload", "1"));

            // BROWSER_COMPATIBLE mode writes part headers the way web browsers do. The loop yields
            // two parts: "myFile" carrying the bitmap bytes under the generated file name, and
            // "do_upload" with the text "1".
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            // Parts are chosen by name: the "myFile" entry, compared case-insensitively, becomes
            // the file part and every other entry becomes a text part.
            for (int index = 0; index < nameValuePairs.size(); index++) {
                if (nameValuePairs.get(index).getName().equalsIgnoreCase("myFile")) {
                    // The "myFile" key carries the bitmap's bytes under the file name
                    reqEntity.addPart(nameValuePairs.get(index).getName(), new ByteArrayBody(stream.toByteArray(), nameValuePairs.get(index).getValue()));
                } else {
                    // Normal string data
                    try {
                        reqEntity.addPart(nameValuePairs.get(index).getName(), new StringBody(nameValuePairs.get(index).getValue()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The multipart body replaces any earlier entity on the POST.
            httpPost.setEntity(reqEntity);

            HttpResponse response = null;
            Log.i(TAG, "request " + httpPost.getRequestLine());

            try {
                // Only an exception sets failed; any HTTP status, including an error status, is
                // just logged and still leads to the uploaded toast.
                response = httpclient.execute(httpPost);
            } catch (ClientProtocolException e) {
                failed = true;
                e.printStackTrace();
            } catch (IOException e) {
                failed = true;
                e.printStackTrace();
            }
            // response stays null when execute threw, so the status line is logged only for a
            // completed request.
            if (response != null)
                Log.i(TAG, "response " + response.getStatusLine().toString());
            // Shutting down the connection manager releases this task's connections; each upload
            // uses a fresh client.
            httpclient.getConnectionManager().shutdown();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after every upload attempt, including the skipped
            // null-bitmap case, which shows the uploaded message.
            Toast.makeText(getActivity(), failed ? R.string.connection_error : R.string.uploaded, Toast.LENGTH_SHORT).show();
        }
    }
}
