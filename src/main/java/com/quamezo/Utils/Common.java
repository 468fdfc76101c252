/*
 * Holds process-wide values shared by the screens: preference key names, server endpoint URLs and
 * three parallel country arrays read by index. Each endpoint string is BASE_URL with a path
 * appended when the class loads, so all endpoints share its host and port. AppTest also parses
 * that port to start StubServer, which ties the tests to the same value. isPrinter and
 * SELECTED_COUNTRY_POSITION are plain static fields, so their values outlive any single activity
 * for the life of the process. The two helpers wrap system services: one hides the soft keyboard,
 * the other reports whether a connected network is active.
 */
package com.quamezo.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shared keys, flags, server endpoints and the country list used across the screens.
 */
public class Common {

    // preferences
    public static final String pref_name = "quamezo_pref";
    /**
     * These are key names, not values. MainScreenTest stores search_count and is_submited as ints
     * through Preference, with 0 or 1 for is_submited, and the main screen's details popup depends
     * on both.
     */
    public static final String is_submited = "is_submited";
    public static final String search_count = "search_count";
    public static final String countryCode = "countryCode";
    public static final String phone_number = "phone_number";
    public static final String is_Verified = "is_Verified";

    /**
     * Static and mutable, so a value set on one screen is seen by every later reader in the same
     * process until something resets it. AppTest.setUp puts it back to false before each test for
     * that reason.
     */
    public static boolean isPrinter = false;
    /**
     * Starts at -1, which is not a valid index into the country arrays. Indexing them with it
     * before it is set would throw ArrayIndexOutOfBoundsException.
     */
    public static int SELECTED_COUNTRY_POSITION = -1;
    public static final String ErrorMessage = "Something went wrong";

    // server; Api.getClient() uses the same base URL
    public static final String BASE_URL = "http://localhost:8097/";
    /**
     * BASE_URL already ends in a slash, so each path is appended with exactly one separator, e.g.
     * BASE_URL followed directly by send_otp.php. These are compile-time constants, so they are
     * copied into the classes that use them, and a change to BASE_URL needs those classes rebuilt
     * too.
     */
    public static final String SEND_OTP = BASE_URL + "send_otp.php";
    public static final String VERIFY_USER = BASE_URL + "verify_user.php";
    public static final String REGISTER = BASE_URL + "register.php";
    public static final String SEARCH_CARTRIDGE = BASE_URL + "search_cartridge.php";
    public static final String PRINTER_BRAND = BASE_URL + "printer_brand.php";
    public static final String PRINTER_TECHNOLOGY = BASE_URL + "printer_technology.php";
    public static final String PRINTER_COLOR = BASE_URL + "printer_color.php";

    // countries: name, dialling code and ISO code at the same index
    public static final String[] country_name = {
            "Afghanistan", "Albania", "Algeria", "American Samoa", "Andorra", "Angola", "Anguilla",
            "Antarctica", "Antigua and Barbuda", "Argentina", "Armenia", "Aruba", "Australia",
            "Austria", "Azerbaijan", "Bahamas", "Bahrain", "Bangladesh", "Barbados", "Belarus",
            "Belgium", "Belize", "Benin", "Bermuda", "Bhutan", "Bolivia", "Bosnia and Herzegovina",
            "Botswana", "Brazil", "British Indian Ocean Territory", "British Virgin Islands",
            "Brunei", "Bulgaria", "Burkina Faso", "Burundi", "Cambodia", "Cameroon", "Canada",
            "Cape Verde", "Cayman Islands", "Central African Republic", "Chad", "Chile", "China",
            "Christmas Island", "Cocos Islands", "Colombia", "Comoros", "Cook Islands",
            "Costa Rica", "Croatia", "Cuba", "Curacao", "Cyprus", "Czech Republic",
            "Democratic Republic of the Congo", "Denmark", "Djibouti", "Dominica",
            "Dominican Republic", "East Timor", "Ecuador", "Egypt", "El Salvador",
            "Equatorial Guinea", "Eritrea", "Estonia", "Eswatini", "Ethiopia", "Falkland Islands",
            "Faroe Islands", "Fiji", "Finland", "France", "French Guiana", "French Polynesia",
            "Gabon", "Gambia", "Georgia", "Germany", "Ghana", "Gibraltar", "Greece", "Greenland",
            "Grenada", "Guadeloupe", "Guam", "Guatemala", "Guernsey", "Guinea", "Guinea-Bissau",
            "Guyana", "Haiti", "Honduras", "Hong Kong", "Hungary", "Iceland", "India", "Indonesia",
            "Iran", "Iraq", "Ireland", "Isle of Man", "Israel", "Italy", "Ivory Coast", "Jamaica",
            "Japan", "Jersey", "Jordan", "Kazakhstan", "Kenya", "Kiribati", "Kosovo", "Kuwait",
            "Kyrgyzstan", "Laos", "Latvia", "Lebanon", "Lesotho", "Liberia", "Libya",
            "Liechtenstein", "Lithuania", "Luxembourg", "Macau", "Madagascar", "Malawi", "Malaysia",
            "Maldives", "Mali", "Malta", "Marshall Islands", "Martinique", "Mauritania",
            "Mauritius", "Mayotte", "Mexico", "Micronesia", "Moldova", "Monaco", "Mongolia",
            "Montenegro", "Montserrat", "Morocco", "Mozambique", "Myanmar", "Namibia", "Nauru",
            "Nepal", "Netherlands", "New Caledonia", "New Zealand", "Nicaragua", "Niger", "Nigeria",
            "Niue", "Norfolk Island", "North Korea", "North Macedonia", "Northern Mariana Islands",
            "Norway", "Oman", "Pakistan", "Palau", "Palestine", "Panama", "Papua New Guinea",
            "Paraguay", "Peru", "Philippines", "Pitcairn", "Poland", "Portugal", "Puerto Rico",
            "Qatar", "Republic of the Congo", "Reunion", "Romania", "Russia", "Rwanda",
            "Saint Barthelemy", "Saint Helena", "Saint Kitts and Nevis", "Saint Lucia",
            "Saint Martin", "Saint Pierre and Miquelon", "Saint Vincent and the Grenadines",
            "Samoa", "San Marino", "Sao Tome and Principe", "Saudi Arabia", "Senegal", "Serbia",
            "Seychelles", "Sierra Leone", "Singapore", "Sint Maarten", "Slovakia", "Slovenia",
            "Solomon Islands", "Somalia", "South Africa", "South Korea", "South Sudan", "Spain",
            "Sri Lanka", "Sudan", "Suriname", "Svalbard and Jan Mayen", "Sweden", "Switzerland",
            "Syria", "Taiwan", "Tajikistan", "Tanzania", "Thailand", "Togo", "Tokelau", "Tonga",
            "Trinidad and Tobago", "Tunisia", "Turkey", "Turkmenistan", "Turks and Caicos Islands",
            "Tuvalu", "U.S. Virgin Islands", "Uganda", "Ukraine", "United Arab Emirates",
            "United Kingdom", "United States", "Uruguay", "Uzbekistan", "Vanuatu", "Vatican",
            "Venezuela", "Vietnam", "Wallis and Futuna", "Western Sahara", "Yemen", "Zambia",
            "Zimbabwe"
    };

    /**
     * Must keep the length and order of country_name, since a position in one array is looked up
     * in the others. Codes repeat: "+1" serves both Canada and United States, and "+61" serves
     * Australia, Christmas Island and Cocos Islands. A dialling code therefore cannot be mapped
     * back to one country; go by index. LauncherTest expects the login screen to start on "+91".
     */
    public static final String[] country_code = {
            "+93", "+355", "+213", "+1684", "+376", "+244", "+1264", "+672", "+1268", "+54", "+374",
            "+297", "+61", "+43", "+994", "+1242", "+973", "+880", "+1246", "+375", "+32", "+501",
            "+229", "+1441", "+975", "+591", "+387", "+267", "+55", "+246", "+1284", "+673", "+359",
            "+226", "+257", "+855", "+237", "+1", "+238", "+1345", "+236", "+235", "+56", "+86",
            "+61", "+61", "+57", "+269", "+682", "+506", "+385", "+53", "+599", "+357", "+420",
            "+243", "+45", "+253", "+1767", "+1809", "+670", "+593", "+20", "+503", "+240", "+291",
            "+372", "+268", "+251", "+500", "+298", "+679", "+358", "+33", "+594", "+689", "+241",
            "+220", "+995", "+49", "+233", "+350", "+30", "+299", "+1473", "+590", "+1671", "+502",
            "+441481", "+224", "+245", "+592", "+509", "+504", "+852", "+36", "+354", "+91", "+62",
            "+98", "+964", "+353", "+441624", "+972", "+39", "+225", "+1876", "+81", "+441534",
            "+962", "+7", "+254", "+686", "+383", "+965", "+996", "+856", "+371", "+961", "+266",
            "+231", "+218", "+423", "+370", "+352", "+853", "+261", "+265", "+60", "+960", "+223",
            "+356", "+692", "+596", "+222", "+230", "+262", "+52", "+691", "+373", "+377", "+976",
            "+382", "+1664", "+212", "+258", "+95", "+264", "+674", "+977", "+31", "+687", "+64",
            "+505", "+227", "+234", "+683", "+672", "+850", "+389", "+1670", "+47", "+968", "+92",
            "+680", "+970", "+507", "+675", "+595", "+51", "+63", "+64", "+48", "+351", "+1787",
            "+974", "+242", "+262", "+40", "+7", "+250", "+590", "+290", "+1869", "+1758", "+590",
            "+508", "+1784", "+685", "+378", "+239", "+966", "+221", "+381", "+248", "+232", "+65",
            "+1721", "+421", "+386", "+677", "+252", "+27", "+82", "+211", "+34", "+94", "+249",
            "+597", "+47", "+46", "+41", "+963", "+886", "+992", "+255", "+66", "+228", "+690",
            "+676", "+1868", "+216", "+90", "+993", "+1649", "+688", "+1340", "+256", "+380",
            "+971", "+44", "+1", "+598", "+998", "+678", "+379", "+58", "+84", "+681", "+212",
            "+967", "+260", "+263"
    };

    /**
     * Two-letter codes on the same rows as the names and dialling codes. Adding a country means
     * inserting an entry at the same position in all three arrays, or every later row shifts out
     * of step.
     */
    public static final String[] country_iso = {
            "AF", "AL", "DZ", "AS", "AD", "AO", "AI", "AQ", "AG", "AR", "AM", "AW", "AU", "AT",
            "AZ", "BS", "BH", "BD", "BB", "BY", "BE", "BZ", "BJ", "BM", "BT", "BO", "BA", "BW",
            "BR", "IO", "VG", "BN", "BG", "BF", "BI", "KH", "CM", "CA", "CV", "KY", "CF", "TD",
            "CL", "CN", "CX", "CC", "CO", "KM", "CK", "CR", "HR", "CU", "CW", "CY", "CZ", "CD",
            "DK", "DJ", "DM", "DO", "TL", "EC", "EG", "SV", "GQ", "ER", "EE", "SZ", "ET", "FK",
            "FO", "FJ", "FI", "FR", "GF", "PF", "GA", "GM", "GE", "DE", "GH", "GI", "GR", "GL",
            "GD", "GP", "GU", "GT", "GG", "GN", "GW", "GY", "HT", "HN", "HK", "HU", "IS", "IN",
            "ID", "IR", "IQ", "IE", "IM", "IL", "IT", "CI", "JM", "JP", "JE", "JO", "KZ", "KE",
            "KI", "XK", "KW", "KG", "LA", "LV", "LB", "LS", "LR", "LY", "LI", "LT", "LU", "MO",
            "MG", "MW", "MY", "MV", "ML", "MT", "MH", "MQ", "MR", "MU", "YT", "MX", "FM", "MD",
            "MC", "MN", "ME", "MS", "MA", "MZ", "MM", "NA", "NR", "NP", "NL", "NC", "NZ", "NI",
            "NE", "NG", "NU", "NF", "KP", "MK", "MP", "NO", "OM", "PK", "PW", "PS", "PA", "PG",
            "PY", "PE", "PH", "PN", "PL", "PT", "PR", "QA", "CG", "RE", "RO", "RU", "RW", "BL",
            "SH", "KN", "LC", "MF", "PM", "VC", "WS", "SM", "ST", "SA", "SN", "RS", "SC", "SL",
            "SG", "SX", "SK", "SI", "SB", "SO", "ZA", "KR", "SS", "ES", "LK", "SD", "SR", "SJ",
            "SE", "CH", "SY", "TW", "TJ", "TZ", "TH", "TG", "TK", "TO", "TT", "TN", "TR", "TM",
            "TC", "TV", "VI", "UG", "UA", "AE", "GB", "US", "UY", "UZ", "VU", "VA", "VE", "VN",
            "WF", "EH", "YE", "ZM", "ZW"
    };

    /**
     * When no view has focus, the window's decor view is used instead, so there is always a view
     * whose window token can be passed. A flags value of 0 hides the keyboard with no extra
     * conditions.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns false both when there is no active network at all (getActiveNetworkInfo gives null)
     * and when one exists but is not connected. MainScreenTest clears the active network to reach
     * the "No Internet" path.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
