/*
 * Wraps the backend's _User record as a typed object: each getter or setter reads or writes one
 * named column through the ParseUser get and put methods. Missing values are turned into defaults
 * such as "", -1, 0 or "personal", so most getters never return null. Setters only change the
 * local copy, so nothing is stored until a caller saves the object; getOnlineStatus is the
 * exception and saves on its own. The name and photo URL getters first call fetchIfNeeded so the
 * data can be loaded before reading, while the avatar, thumbnail and cover bytes are loaded
 * asynchronously through one shared helper.
 */
package com.ralnerio.freestrangervideo.Class;

import android.text.TextUtils;

import com.ralnerio.freestrangervideo.Utils.OnlineAgo;
import com.parse.GetDataCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;

/**
 * The annotation binds this subclass to the backend's built-in user class name, so the string must
 * stay "_User" for these objects to map to user records.
 */
@ParseClassName("_User")
public class User extends ParseUser {

    public static final String COL_USERNAME = "username";

    public static final String COL_ID = "objectId";

    private static final String COL_EMAIL = "email";

    private static final String COL_EMAILS = "emails";

    private static final String COL_EMAIL_VERIFIED = "emailVerified";

    public static final String COL_PHOTO_THUMB = "avatar_thumb";


    public static final String COL_PHOTO = "avatar";

    public static final String COL_COVER = "cover";

    public static final String COL_FIRST_NAME = "firstname";

    private static final String COL_CITY = "city";

    private static final String COL_INSTALLATION = "installation";


    /**
     * Gender is stored as text, not a boolean: the string "true" means male. getGenderString and
     * setGenderIsMale depend on these exact strings.
     */
    public static final String GENDER_MALE = "true";

    public static final String COL_AGE = "age";

    public static final String COL_BIO = "bio";

    public static final String COL_LAST_ONLINE = "lastActive";

    public static final String COL_BALANCE = "balance";

    public static final String COL_LAST_NAME = "lastname";

    public static final String COL_BIRTHDAY = "birthday";

    private static final String COL_ZIP = "zipcode";

    private static final String COL_STREET = "street";

    private static final String COL_STREET_2 = "street2";

    public static final String COL_PHONE = "phone";

    public static final String COL_ACCOUNT_NUMBER = "account_number";

    private static final String COL_COUNTRY = "country";

    private static final String COL_STATE = "state";

    public static final String COL_ACCOUNT_TYPE = "account_type";

    /**
     * The signup flag is also stored as the text "true" or "false"; see setCompleted and
     * isCompleted.
     */
    private static final String COL_SIGNUP_COMPLETED = "completed";
    public static final String GENDER_FEMALE = "false";
    public static final String COL_NACIONALITY = "nationality";
    public static final String COL_GENDER = "gender";

    public String getColFirstName() {
        try {
            // fetchIfNeeded can load the object's data from the server on the calling thread if it
            // isn't loaded yet. A ParseException or a missing name both give "", so callers never
            // get null.
            String firstName = fetchIfNeeded().getString(COL_FIRST_NAME);
            return firstName != null ? firstName : "";
        } catch (ParseException e) {
            return "";
        }

    }

    public String getOnlineStatus() {
        // When the column is absent, the method writes "no" and starts a background save, so the
        // first read also creates the column, and then it reports offline.
        if (getString("online") == null) {
            put("online", "no");
            saveInBackground();
            return "offline";
        }
        // Only the exact text "yes" counts as online; "no" and any other text fall through to
        // "offline".
        if (getString("online").equals("yes")) {
            return "online";
        }
        if (getString("online").equals("no")) {
            return "offline";
        }
        return "offline";
    }

    /**
     * This only sets the value locally; InstaPicsActivity saves it right after on each timer tick.
     */
    public void setStilOnline(Date currentDate) {
        put(COL_LAST_ONLINE, currentDate);
    }

    public String getOnlineTime() {
        // The date is null if lastActive was never set; it is passed to OnlineAgo unchanged.
        Date date = getDate(User.COL_LAST_ONLINE);
        OnlineAgo onlineAgo = new OnlineAgo();
        return onlineAgo.getOnlineLast(date);
    }
    public Date getLastActive(){
        return getDate(COL_LAST_ONLINE);
    }

    public String getColLastName() {
        try {
            String lastName = fetchIfNeeded().getString(COL_LAST_NAME);
            return lastName != null ? lastName : "";
        } catch (ParseException e) {
            return "";
        }
    }

    public void setColFirstName(String colFirstName) {
        put(COL_FIRST_NAME, colFirstName);
    }

    public void setColLastName(String colLastName) {
        put(COL_LAST_NAME, colLastName);
    }

    public void setColBio(String colBio) {
        put(COL_BIO, colBio);
    }

    public String getColBio() {
        return getString(COL_BIO);
    }




    public void setBirthDay(Date birthDay) {
        put(COL_BIRTHDAY, birthDay);
    }


    private Date getBithdate() {
        return getDate(COL_BIRTHDAY);
    }

    public void setAge(int age){
        put(COL_AGE,age);
    }

    public Integer getAge() {
        // The null check is needed because getInt gives 0 for a missing number, which would look
        // like age 0; -1 marks an unknown age instead.
        if (getNumber(COL_AGE) == null) {
            return -1;
        }
        return  getInt(COL_AGE);
    }

    public void setColGender(String colGender) {
        put(COL_GENDER, colGender);
    }

    public String getColGender() {
        return getString(COL_GENDER) != null ? getString(COL_GENDER) : "";
    }

    public String getGenderString() {
        // Example: a stored "true" gives "male", "false" gives "female", and null or any other
        // text gives "not_defined". TextUtils.equals accepts null.
        if (TextUtils.equals(getString(COL_GENDER), GENDER_MALE)) {
            return "male";
        } else if (TextUtils.equals(getString(COL_GENDER), GENDER_FEMALE)) {
            return "female";
        } else {
            return "not_defined";
        }

    }

    public void setGenderIsMale(boolean male) {
        // When reached, the second test is always true, so passing false always stores the female
        // string.
        if (male) put(COL_GENDER, GENDER_MALE);
        else if (!male) put(COL_GENDER, GENDER_FEMALE);
    }


    public String getColAccountType() {
        // A user with no account type reads as "personal", but nothing is written back.
        return getString(COL_ACCOUNT_TYPE) != null ? getString(COL_ACCOUNT_TYPE) : "personal";
    }

    public void setColAccountType(String colAccountType) {
        put(COL_ACCOUNT_TYPE, colAccountType);
    }

    public String getColStreet() {
        return getString(COL_STREET);
    }

    public void setColStreet(String colStreet) {
        put(COL_STREET, colStreet);
    }

    public String getColStreet2() {
        return getString(COL_STREET_2);
    }

    public void setColStreet2(String colStreet2) {
        put(COL_STREET_2, colStreet2);
    }


    public String getColCity() {
        return getString(COL_CITY);
    }

    public void setColCity(String colCity) {
        put(COL_CITY, colCity);
    }


    public String getColState() {
        return getString(COL_STATE);
    }

    public void setColState(String colState) {
        put(COL_STATE, colState);
    }


    public String getColZip() {
        return getString(COL_ZIP);
    }

    public void setColZip(String colZip) {
        put(COL_ZIP, colZip);
    }


    public String getColCountry() {
        return getString(COL_COUNTRY);
    }

    public void setColCountry(String colCountry) {
        put(COL_COUNTRY, colCountry);
    }


    @Override
    public String getEmail() {
        return getString(COL_EMAIL);
    }

    public String getEmails() {
        return getString(COL_EMAILS);
    }


    @Override
    public void setEmail(String email) {
        put(COL_EMAIL, email);
    }

    public void setEmails(String colEmails) {
        put(COL_EMAILS, colEmails);
    }


    /**
     * The backend stores the flag as a boolean; only true counts as verified, and a missing value
     * gives "unverified".
     */
    public String getVerified() {

        // getBoolean gives false for a missing or non-boolean value, so a stored string "false"
        // and a missing flag both end as "unverified".
        if (getBoolean(COL_EMAIL_VERIFIED)) {
            return "verified";
        } else if (TextUtils.equals(getString(COL_EMAIL_VERIFIED), "false")) {
            return "unverified";
        } else {
            return "unverified";
        }
    }

    public boolean isVerified() {
        return getBoolean(COL_EMAIL_VERIFIED);
    }


    public void setCompleted(boolean completed) {
        // Writes the strings "true" or "false" rather than a boolean, to match the string
        // comparison in isCompleted.
        if (completed) {
            put(COL_SIGNUP_COMPLETED, "true");
            return;
        }
        put(COL_SIGNUP_COMPLETED, "false");
    }


    public boolean isCompleted() {
        String v = getString(COL_SIGNUP_COMPLETED);
        // Only the text "true" counts as completed; a missing value reads as not completed.
        return v != null && TextUtils.equals(v, "true");
    }


    public String getPhotoUrl() {
        try {
            // The fetch is done only so the data is loaded before the file is read. Its return
            // value is dropped and a failure is ignored, so the result falls back to the data
            // already held: the file's URL, or "" when no file is set.
            fetchIfNeeded().getString(COL_PHOTO);
        } catch (ParseException e) {}
        return getParseFile(COL_PHOTO) != null ? getParseFile(COL_PHOTO).getUrl() : "";
    }

    public String getPhotoThumbUrl() {
        try {
            fetchIfNeeded().getString(COL_PHOTO_THUMB);
        } catch (ParseException e) {}
        return getParseFile(COL_PHOTO_THUMB) != null ? getParseFile(COL_PHOTO_THUMB).getUrl()
                : "";
    }

    public String getCoverUrl() {
        // Unlike the avatar getters, this does not fetch, so it reads only data that is already
        // loaded.
        return getParseFile(COL_COVER) != null ? getParseFile(COL_COVER).getUrl() : "";
    }




    //asyncron; a user with no file stored gets the callback with an OBJECT_NOT_FOUND error
    public void getAvatar(final GetDataCallback getDataCallback) {
        getFileData(COL_PHOTO, getDataCallback);

    }

    public void getCover(final GetDataCallback getDataCallback) {
        getFileData(COL_COVER, getDataCallback);

    }


    //asyncron
    public void getAvatarThumb(final GetDataCallback getDataCallback) {
        getFileData(COL_PHOTO_THUMB, getDataCallback);

    }

    private void getFileData(String key, GetDataCallback getDataCallback) {
        // With no file stored, the callback runs synchronously on the calling thread, with null
        // data, before this method returns; otherwise the bytes arrive later through
        // getDataInBackground.
        if (getParseFile(key) == null) {
            getDataCallback.done(null, new ParseException(ParseException.OBJECT_NOT_FOUND, "No " + key + " file stored"));
            return;
        }
        getParseFile(key).getDataInBackground(getDataCallback);
    }

    public void setProfilePhoto(ParseFile parseFilePhoto) {
        put(COL_PHOTO, parseFilePhoto);
    }

    public void setCoverPhoto( ParseFile parseFileCover) {
        put(COL_COVER, parseFileCover);
    }



    public void setProfilePhotoThumb(ParseFile parseFilePhotoThumb) {
        put(COL_PHOTO_THUMB, parseFilePhotoThumb);
    }

    public void setColBalance(double balance) {
        put(COL_BALANCE, balance);
    }

    public double getColBalance() {
        // A missing balance reads as 0 instead of going through getDouble.
        if (getNumber(COL_BALANCE) == null) {
            return 0;
        }
        return  getDouble(COL_BALANCE);
    }

    public void setColPhone(String phone) {
        put(COL_PHONE, phone);
    }

    public String getColPhone() {
        return getString(COL_PHONE) != null ? getString(COL_PHONE) : "";
    }

    public void setColAccountNumber(int accountNumber) {
        put(COL_ACCOUNT_NUMBER, accountNumber);
    }

    public Integer getColAccountNumber() {
        // A missing account number reads as 0, the same value getInt would give, so 0 can't tell
        // "unset" apart from a stored zero.
        if (getNumber(COL_ACCOUNT_NUMBER) == null) {
            return 0;
        }
        return  getInt(COL_ACCOUNT_NUMBER);
    }

    public void setInstallation(ParseInstallation parseInstallation) {
        put(COL_INSTALLATION, parseInstallation);
    }

    public ParseInstallation getInstallation() {
        // Gives null when the column is absent; the cast throws ClassCastException if the column
        // holds another type of object.
        return  (ParseInstallation) get(COL_INSTALLATION);
    }

    public static User getUser() {
        // Returns null when no user is logged in, so callers such as InstaPicsActivity must check
        // for null.
        return (User) ParseUser.getCurrentUser();
    }
    public static ParseQuery<User> getUserQuery() {
        // The query is typed to User, so its results come back as this subclass with the accessors
        // above.
        return ParseQuery.getQuery(User.class);
    }

}
