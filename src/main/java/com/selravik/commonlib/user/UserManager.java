/*
 * Keeps the signed-in user's profile and selected delivery address. Login state comes only from
 * the token in TokenPersistentCookieJar. The profile is cached in currentUser and mirrored in the
 * prefsName SharedPreferences file through saveUser and loadUser; the address lives in the
 * "UserAddr" file behind the deliveryAddress cache. Server calls go through the app's Retrofit
 * UserInterface: fetchUserWithLogin and fetchUser save a fetched user, and logout2 clears token,
 * profile and address. loginThenFetchUser wraps the callback in LoginIfNeededCallback so that
 * codes 0 and 1 start a login. Membership checks read currentUser only and never load it.
 */
package com.selravik.commonlib.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.selravik.commonlib.BaseApplication;
import com.selravik.commonlib.network.hg.HGApiException;
import com.selravik.commonlib.network.hg.HGResultTransformer;
import com.selravik.commonlib.network.hg.HGOptionalResultTransformer;
import com.selravik.commonlib.utils.IoMainTransformer;
import com.selravik.commonlib.utils.StringUtils;

import app.common.user.UserLoginConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    public interface OnLoginCallback {
        /**
         * @param code 结果码
         *             0 未登录
         *             1 failed
         *             2 success
         * @param user 用户信息
         */
        void onResult(int code, User user);

        /**
         * Called by fetchUserWithLogin for any failure except an HGApiException whose error code
         * equals tokenExpiredCode; that case gets onResult(1, null) instead.
         */
        void onError(Throwable e);
    }

    /**
     * Used for the profile preferences; the address preferences use the application context from
     * BaseApplication instead.
     */
    public Context context;
    public TokenPersistentCookieJar cookieJar;

    /**
     * Null means not loaded yet: getUser fills it, and logout2 resets it to null. Every membership
     * check returns false while it is null.
     */
    public User currentUser;
    /**
     * Filled lazily by getDeliveryAddress, replaced by setDeliveryAddress and set to null by
     * clearDeliveryAddress.
     */
    private DeliveryAddress deliveryAddress;

    /**
     * File read by loadUser and written by saveUser and logout2; changing it at runtime points all
     * three at another file.
     */
    public String prefsName = "UserInfo";
    /**
     * Compared as a string with HGApiException.getErrCode() in fetchUserWithLogin to tell an
     * expired login from other errors.
     */
    public String tokenExpiredCode = "401";

    public UserManager(Context context, TokenPersistentCookieJar cookieJar) {
        this.context = context;
        this.cookieJar = cookieJar;
    }

    /**
     * Only the presence of a token counts; a cached currentUser does not make this true.
     */
    public boolean isLoggedIn() {
        return cookieJar.hasToken();
    }

    /**
     * Replaces the cached user and writes every field synchronously with commit(). Null boxed
     * fields get defaults: sex becomes SEX_UNKNOWN, userId, userType and memberType become 0,
     * master becomes false and version becomes 1. The keys must match those read in loadUser.
     */
    public void saveUser(User user) {
        currentUser = user;
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString("birth", user.getBirth());
        editor.putString("headImgUrl", user.getHeadImgUrl());
        editor.putString("mobile", user.getMobile());
        editor.putString("regDate", user.getRegDate());
        editor.putString("userNick", user.getUserNick());
        editor.putInt("sex", user.getSex() == null ? User.SEX_UNKNOWN : user.getSex());
        editor.putLong("userId", user.getUserId() == null ? 0 : user.getUserId());
        editor.putInt("userType", user.getUserType() == null ? 0 : user.getUserType());
        editor.putInt("memberType", user.getMemberType() == null ? 0 : user.getMemberType());
        editor.putBoolean("master",user.getMaster() == null ? false: user.getMaster());
        editor.putString("membershipExpire", user.getMembershipExpire());
        editor.putInt("version", user.getVersion() == null ? 1 : user.getVersion());
        editor.commit();
    }

    /**
     * 删除当前收货地址
     */
    public void clearDeliveryAddress() {
        // The file name "UserAddr" must match the one read in getDeliveryAddress.
        SharedPreferences sharedPreferences =
                BaseApplication.instance.getComponent().getContext().getSharedPreferences("UserAddr", Context.MODE_PRIVATE);
        // clear() wipes every key, so the next getDeliveryAddress finds an empty file and falls
        // back to the default address.
        sharedPreferences.edit().clear().commit();
        deliveryAddress = null;
    }

    /**
     * 获取当前选中收货地址
     */
    public DeliveryAddress getDeliveryAddress() {
        // Loaded once; later calls return the cached object even if the file changes, until
        // setDeliveryAddress or clearDeliveryAddress replaces it.
        if (deliveryAddress == null) {
            SharedPreferences sharedPreferences = BaseApplication.instance.getComponent().getContext().getSharedPreferences("UserAddr", Context.MODE_PRIVATE);
            DeliveryAddress address;
            // An empty file, whether never saved or cleared, yields a built-in default region with
            // no addressId and no town. The region ids are used exactly as given.
            if (sharedPreferences.getAll().size() == 0) {
                address = new DeliveryAddress();
                address.provinceId = 2;
                address.cityId = 2826;
                address.countryId = 51941;
                address.provinceName = "上海";
                address.cityName = "嘉定区";
                address.countryName = "城区";
                address.addressId = null;
            } else {
                address = new DeliveryAddress();
                // -1 marks a missing int key, so each absent id ends up as null; a stored -1 is
                // read as null too.
                address.addressId = sharedPreferences.getInt("ID", -1);
                if (address.addressId == -1) {
                    address.addressId = null;
                }
                address.provinceId = sharedPreferences.getInt("P_ID", -1);
                if (address.provinceId == -1) {
                    address.provinceId = null;
                }
                address.cityId = sharedPreferences.getInt("CI_ID", -1);
                if (address.cityId == -1) {
                    address.cityId = null;
                }
                address.countryId = sharedPreferences.getInt("CO_ID", -1);
                if (address.countryId == -1) {
                    address.countryId = null;
                }
                address.townId = sharedPreferences.getInt("T_ID", -1);
                if (address.townId == -1) {
                    address.townId = null;
                }
                address.provinceName = sharedPreferences.getString("P_N", null);
                address.cityName = sharedPreferences.getString("CI_N", null);
                address.countryName = sharedPreferences.getString("CO_N", null);
                address.townName = sharedPreferences.getString("T_N", null);
                address.addrDetail = sharedPreferences.getString("ADDR_DETAIL", null);
                address.consigneeName = sharedPreferences.getString("CONSIGNEE_NAME", null);
                address.mobile = sharedPreferences.getString("CE_MOBILE", null);
                address.isDefault = sharedPreferences.getBoolean("DEFAULT", false);
                address.label = sharedPreferences.getString("LABEL", null);
            }
            deliveryAddress = address;
        }
        return deliveryAddress;
    }

    public Observable<User> getUserAsync() {
        // defer runs loadUser when a subscriber subscribes, on that subscriber's thread, not when
        // this method is called. Any exception thrown there is turned into onError.
        return Observable.defer(() -> {
            try {
                return Observable.just(loadUser());
            } catch (Throwable e) {
                return Observable.error(e);
            }
        });
    }

    public TokenPersistentCookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * 获取当前登录用户信息，同步操作
     * 若未登录则返回默认信息
     *
     * @return User
     */
    public User getUser() {
        // Reads disk only while the cache is empty. With a token it loads the saved profile;
        // without one it caches a blank User, which keeps being returned until something resets
        // currentUser.
        if (currentUser == null) {
            if (isLoggedIn()) {
                // loadUser assigns currentUser itself, so its return value is not needed here.
                loadUser();
            } else {
                currentUser = new User();
            }
        }
        return currentUser;
    }

    //获取cookies中token内的uid
    public String  getTokenUid(){
        // Treats the token as three dot-separated parts and reads "uid" from the Base64 JSON in
        // the middle part. It returns null when there is no token, when the part count is not
        // three, when the middle part is blank, or when the JSON has no uid key, since getString
        // then throws JSONException.
        String uid = null;
        String token = cookieJar.getToken();
        if (null != token) {
            String[] splitToken = token.split("\\.");
            if (splitToken.length == 3){
                String payload  = splitToken[1];
                if (StringUtils.isTrimmedEmpty(payload)){
                    return null;
                }
                byte[] payloadBytes = payload.getBytes();
                // A payload that cannot be decoded gives null, like one that is not JSON.
                try {
                    String str = new String(android.util.Base64.decode(payloadBytes,Base64.DEFAULT));
                    JSONObject jsonObject2 = new JSONObject(str);
                    uid = jsonObject2.getString("uid");
                } catch (JSONException | IllegalArgumentException e) {
                    // 解析失败时返回 null
                }
            }
        }
        return uid;
    }

    /**
     * 从本地缓存读取用户信息
     * 若无缓存则返回默认信息
     *
     * @return User
     */
    public final User loadUser() {
        // currentUser is replaced before reading, so even an empty file leaves a fresh blank User
        // cached.
        currentUser = new User();
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // An empty file means nothing was saved; the blank User is returned without the defaults
        // used below.
        if (sharedPreferences.getAll().size() == 0) {
            return currentUser;
        }
        // Missing strings come back as "" rather than null. putString with null removes a key, so
        // a null field written by saveUser is read back as "".
        currentUser.setBirth(sharedPreferences.getString("birth", ""));
        currentUser.setHeadImgUrl(sharedPreferences.getString("headImgUrl", ""));
        currentUser.setMobile(sharedPreferences.getString("mobile", ""));
        currentUser.setRegDate(sharedPreferences.getString("regDate", ""));
        currentUser.setUserNick(sharedPreferences.getString("userNick", ""));
        currentUser.setSex(sharedPreferences.getInt("sex", User.SEX_UNKNOWN));
        currentUser.setUserId(sharedPreferences.getLong("userId", 0));
        currentUser.setUserType(sharedPreferences.getInt("userType", 0));
        currentUser.setMemberType(sharedPreferences.getInt("memberType",0));
        currentUser.setMaster(sharedPreferences.getBoolean("master",false));
        currentUser.setMembershipExpire(sharedPreferences.getString("membershipExpire", ""));
        currentUser.setVersion(sharedPreferences.getInt("version", 1));
        return currentUser;
    }

    /**
     * 判断登录成功之后，用户是会员还是普通用户
     */
    public boolean isMember(){
       // Looks only at the cache, so before getUser or loadUser has run this is false even for a
       // saved member. Any memberType above 0 counts; for example, 1, 2 and 3 all give true.
       if (currentUser == null){
           return false;
       }
       return currentUser.getMemberType() != null && currentUser.getMemberType()> 0;
    }

    /**
     * True only for a member whose version is exactly 2; a null version gives false.
     */
    public boolean isMemberVersion2() {
        if (currentUser == null) {
            return false;
        }
        if (isMember() == false) {
            return false;
        } else {
            return currentUser.getVersion() != null && currentUser.getVersion() == 2;
        }
    }

    /**
     * Same as isMemberVersion2, but for version exactly 1.
     */
    public boolean isMemberVersion1() {
        if (currentUser == null) {
            return false;
        }
        if (isMember() == false) {
            return false;
        } else {
            return currentUser.getVersion() != null && currentUser.getVersion() == 1;
        }
    }

    /**
     * Checks memberType == 1 without calling isMember; since 1 > 0, true here also means isMember
     * is true.
     */
    public boolean isMemberType1(){
        if (currentUser == null) {
            return false;
        }
        return currentUser.getMemberType()!= null && currentUser.getMemberType() == 1;
    }

    /**
     * 注销账号
     */
    public Observable<Boolean> logout2() {
        // The map step clears local state only when the logout call emits after
        // HGOptionalResultTransformer. An error goes to the subscriber and leaves token, profile
        // and address in place.
        return BaseApplication.instance.getComponent().getRetrofit().create(UserInterface.class).logout()
                .compose(new HGOptionalResultTransformer())
                .map(resultVoid -> {
                    // The token goes first, so isLoggedIn turns false and the next getUser caches
                    // a blank User.
                    cookieJar.clearToken();
                    currentUser = null;
                    SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
                    editor.clear();
                    editor.commit();
                    // Also removes the saved and cached delivery address.
                    clearDeliveryAddress();
                    return true;
                })
                .compose(new IoMainTransformer());
    }

    /**
     * 异步获取用户信息
     * 需要处理OnLoginCallback的回调来处理登录过程
     *
     * @param callback  回调
     * @param transform 转换器
     */
    public Disposable fetchUserWithLogin(OnLoginCallback callback, ObservableTransformer<User, User> transform) {
        // A null callback skips the request and returns null, as does the not-logged-in case, so
        // callers may get a null Disposable.
        if (callback == null) {
            return null;
        }
        if (!isLoggedIn()) {
            // Reported synchronously on the calling thread, before any network work.
            callback.onResult(0, null);
            return null;
        }
        // The caller's transform is composed after IoMainTransformer; the result goes through
        // UserLoginConsumer, and errors go to the handler below.
        return BaseApplication.instance.getComponent().getRetrofit().create(UserInterface.class).getUserInfo()
                .compose(new HGResultTransformer<User>())
                .map(user -> {
                    // Only a non-null user is saved and cached; otherwise currentUser keeps its
                    // old value.
                    if (user != null) {
                        saveUser(user);
                    }
                    return user;
                })
                .compose(new IoMainTransformer<User>())
                .compose(transform)
                .subscribe(new UserLoginConsumer(callback), throwable -> {
                    // An expired token maps to code 1, so that LoginIfNeededCallback can start a
                    // login. By default that means the error code "401".
                    if (throwable instanceof HGApiException) {
                        if (this.tokenExpiredCode.equals(((HGApiException) throwable).getErrCode())) {
                            callback.onResult(1, null);
                            return;
                        }
                    }
                    callback.onError(throwable);
                });
    }

    /**
     * 获取用户信息: from the server when logged in (saved like fetchUserWithLogin does); otherwise,
     * or when the request fails, the locally known user.
     */
    public Observable<User> fetchUser() {
        // Without a token, the current user, which may be blank, is captured when this method is
        // called, not when it is subscribed.
        if (!isLoggedIn()) {
            return Observable.just(getUser());
        }
        // No thread transformer is applied, so the subscriber chooses the threads. Any failure,
        // including an expired token, is replaced by the user that getUser() returns at that time.
        return BaseApplication.instance.getComponent().getRetrofit().create(UserInterface.class).getUserInfo()
                .compose(new HGResultTransformer<User>())
                .map(user -> {
                    if (user != null) {
                        saveUser(user);
                    }
                    return user;
                })
                .onErrorReturn(throwable -> getUser());
    }

    // Names callers use for the members above.
    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    public boolean isVip() {
        return isMember();
    }

    public boolean isMemberUser() {
        return isMember();
    }

    /**
     * memberType 1 is the year card (2 season, 3 month).
     */
    public boolean isYearMember() {
        return isMemberType1();
    }

    public TokenPersistentCookieJar getTokenPersistentCookieJar() {
        return cookieJar;
    }

    /**
     * Drops only the token; the cached and saved profile stay, so getUser can still return the
     * previous user.
     */
    public void clearToken() {
        cookieJar.clearToken();
    }

    /**
     * 登录并获取用户信息
     * (已登录则直接获取)
     * (未登录执行登录流程)
     *
     * @param callback  回调
     * @param activity  FragmentActivity
     * @param transform 转换器
     */
    public Disposable loginThenFetchUser(OnLoginCallback callback, FragmentActivity activity, ObservableTransformer<User, User> transform) {
        // The wrapper turns codes 0 and 1 into a login flow through LoginHelper and passes code 2
        // straight on. The caller's callback receives only the final result.
        return fetchUserWithLogin(new LoginIfNeededCallback(this, callback, activity), transform);
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        // Null is ignored and the previous address is kept; clearDeliveryAddress is the way to
        // remove it.
        if (deliveryAddress == null) {
            return;
        }
        // The cache is set before saving, so getDeliveryAddress returns this same object without
        // rereading the file.
        this.deliveryAddress = deliveryAddress;
        this.deliveryAddress.saveToPreferences();
    }

}
