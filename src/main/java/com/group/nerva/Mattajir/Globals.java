/*
 * Holds process-wide static state that the screens read and write directly: server endpoints built
 * from one base address, server function names, the menu, tab and page the user is on, and the
 * logged-in user and current request. Every field is a mutable static with no locking, so values
 * last only as long as the process, and any class may change them.
 */
package com.group.nerva.Mattajir;

/**
 * The app's shared state: the server's addresses, the menu and tab the user is on, and the logged-in user.
 * The server's address is the system property "mattajir.server" (a local stand-in by default).
 */
public class Globals {

    /**
     * The base address comes from the system property when it is set. Every endpoint below is
     * built from it once, during class initialization, so assigning serverURL later leaves those
     * endpoints unchanged.
     */
    public static String serverURL = System.getProperty("mattajir.server", "http://127.0.0.1:8765/");

    // Server addresses
    public static String siteURL = serverURL + "mobile/index.php";
    /**
     * Fixed strings; neither is derived from the device or the server address.
     */
    public static String token = "MTJR";
    public static String device_id = "android";
    /**
     * Each endpoint is serverURL followed directly by a script name with no separator added, so
     * the property value must end with a slash.
     */
    public static String newsURL = serverURL + "news.php";
    public static String videosURL = serverURL + "videos.php";
    public static String albumsURL = serverURL + "albums.php";
    public static String committeesURL = serverURL + "committees.php";
    public static String administrationBoardURL = serverURL + "administration_board.php";
    public static String offersURL = serverURL + "offers.php";
    public static String nationalTeamURL = serverURL + "national_team.php";
    public static String docsURL = serverURL + "docs.php";
    public static String contactUsURL = serverURL + "contact_us.php";
    public static String sessionsURL = serverURL + "sessions.php";
    public static String commentsURL = serverURL + "comments.php";
    public static String ordersURL = serverURL + "orders.php";
    public static String add_comment_URL = serverURL + "add_comment.php";
    public static String productsURL = serverURL + "products.php";
    public static String productCategoriesURL = serverURL + "product_categories.php";
    public static String servicesURL = serverURL + "services.php";

    // Function names, sent after "&fun=" to siteURL
    public static String getalbumbyid_URL = "getalbumbyid";
    public static String getnewarrival_URL = "getnewarrival";
    public static String getfeaturedproducts_URL = "getfeaturedproducts";
    public static String getproductsbysubcategory_URL = "getproductsbysubcategory";
    public static String getalloffers_URL = "getalloffers";
    public static String getactivoffers_URL = "getactivoffers";
    public static String searchproducts_URL = "searchproducts";
    public static String getsubcategory_URL = "getsubcategory";
    public static String getproductbyid_URL = "getproductbyid";
    public static String insertorder_URL = "insertorder";
    public static String addrequest_URL = "addrequest";
    public static String getnationalities_URL = "getnationalities";
    public static String contactus_URL = "contactus";
    public static String send_contact_URL = "send_contact";
    public static String getorderbyid_URL = "getorderbyid";
    public static String getcomplaintsbyid_URL = "getcomplaintsbyid";
    public static String insertrating_URL = "insertrating";
    public static String getuserbyid_URL = "getuserbyid";
    public static String update_profile_URL = "update_profile";
    public static String login_URL = "login";
    public static String getuserorders_URL = "getuserorders";
    public static String getusercomplaints_URL = "getusercomplaints";
    public static String getuserrequests_URL = "getuserrequests";
    public static String getcomplaints_URL = "getcomplaints";
    public static String bloges_ar_URL = "bloges_ar";
    public static String bloges_en_URL = "bloges_en";
    public static String allevents_ar_URL = "allevents_ar";
    public static String allevents_en_URL = "allevents_en";
    public static String allnews_ar_URL = "allnews_ar";
    public static String allnews_en_URL = "allnews_en";
    public static String allvideos_URL = "allvideos";
    public static String aboutus_en_URL = "aboutus_en";
    public static String aboutus_ar_URL = "aboutus_ar";
    public static String vision_en_URL = "vision_en";
    public static String vision_ar_URL = "vision_ar";
    public static String speech_en_URL = "speech_en";
    public static String speech_ar_URL = "speech_ar";
    public static String privecy_en_URL = "privecy_en";
    public static String privecy_ar_URL = "privecy_ar";
    public static String terms_en_URL = "terms_en";
    public static String terms_ar_URL = "terms_ar";

    // Where the user is
    public static String lang = "en";
    /**
     * Defaults to 0. ContactUsActivity reads it to choose its title and the PageFragment it shows,
     * so it must be set before that screen starts.
     */
    public static int mId;
    public static int cId;
    public static String title = "";
    /**
     * InformationCenterDrawerActivity opens on this tab in onCreate and sets it to 1 when back is
     * pressed.
     */
    public static int globalTabPosition;
    /**
     * The drawer group that InformationCenterDrawerActivity expands when the home button opens its
     * drawer; it defaults to 0, the first group.
     */
    public static int globalGroupPosition;
    public static int SubMenuOpened_position = 100;
    public static boolean isSubMenuOpened;
    public static int countryid = 1;
    public static int cell_num_in_section = 3;
    public static int slaiderTimeInterval = 4;
    public static String globalHtmlString = "";

    // The user
    public static boolean logged;
    public static boolean userIsVerified;
    public static String loginMode = "";
    /**
     * The account fields start as empty strings, not null, so reading them before login gives an
     * empty value.
     */
    public static String accountId = "";
    public static String userName = "";
    public static String accountUserName = "";
    public static String userGender = "1";
    public static String userLatitude = "";
    public static String userLongitude = "";
    public static String userAddress = "";
    public static String userLocation = "";

    // The request or order being made
    public static String requestType = "";
    /**
     * The request fields start as empty strings and hold one request's values at a time; setting
     * them for a new request overwrites the previous values.
     */
    public static String offerType = "";
    public static String companyID = "";
    public static String serviceID = "";
}
