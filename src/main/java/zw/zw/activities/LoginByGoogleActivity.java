/*
 * Signs a user in with a Google account and registers that account with the app's backend as a
 * social user. onCreate wires the views and builds a sign-in client that asks for an ID token, a
 * server auth code, the profile and the email. Sign-in only starts once a gender radio button and
 * the agreement checkbox are checked, and the gender check also stores the chosen gender. The
 * account picker's result comes back through onActivityResult to handleSignInResult, which puts
 * the account's name and email into a User and its id, ID token and auth code into fields, then
 * passes them to userSignUp for an asynchronous backend call. On success that call saves the
 * returned user, sets up notifications and replaces the task with ProfileActivity; onStart does
 * the same jump directly when a user is already stored as logged in.
 */
package zw.zw.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.R;
import zw.zw.models.Responses.DefaultResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;
import zw.zw.utils.VendorsManager;
import zw.zw.utils.fcm.FCMRegistrationService;

/**
 * Serves as the one click listener for every clickable view registered in onCreate; onClick
 * dispatches by view id.
 */
public class LoginByGoogleActivity extends FragmentActivity implements View.OnClickListener{

    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult; onActivityResult only reads the sign-in
     * result when the returned code matches it.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Set by validateCheckGender on each sign-in attempt and sent with the sign-up request; it
     * holds Java's default 0 until the first valid attempt.
     */
    int userGender;
    private TextView privacyPolicyTextView;
    InterstitialAd mInterstitialAd;
    ImageView imgView;
    private static final String TAG = "LoginByGoogle";
    private AdView adView;
    /**
     * Screen id that Utilities.checkAds4Screen uses to decide whether ads are shown on this
     * screen.
     */
    public static final int TAG_ID = Constants.LOGIN_BY_GOOGLE_SCREEN;
    /**
     * mOauthUid, mIdToken and mSpecialUses are filled in handleSignInResult and read by
     * userSignUp; each is overwritten only when the account returns a non-null value, otherwise it
     * keeps an earlier value from this activity instance, or null.
     */
    private String mOauthUid;
    private String mIdToken;
    /**
     * Provider name sent unchanged with every sign-up request.
     */
    private String mOauthProvider = "google";
    private String mSpecialUses;

    private Button mSignInButton;
    private Button mSignOutButton;
    private Button mRevokeButton;
    private TextView mStatus;
    private ProgressBar progressBar;


    private TextView termsOfUseTextView;
    private RadioButton radio_male, radio_female;

    private RadioGroup genderRadioGroup;
    private CheckBox checkboxAgreement;
    /**
     * Built fresh for each sign-in result and holds only the name and email taken from the Google
     * account.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_google);

        genderRadioGroup = findViewById(R.id.genderRadioGroup);
        radio_male = findViewById(R.id.radio_male);
        radio_female = findViewById(R.id.radio_female);


        mSignInButton = findViewById(R.id.sign_in_button);
        mSignOutButton = findViewById(R.id.sign_out_button);
        mRevokeButton = findViewById(R.id.revoke_access_button);
        mStatus = findViewById(R.id.statuslabel);

        imgView = findViewById(R.id.preview);

        progressBar = findViewById(R.id.progressbar);
        // Kept hidden until a sign-in result or sign-up request is in progress.
        progressBar.setVisibility(View.GONE);

        checkboxAgreement = findViewById(R.id.checkboxAgreement);
        termsOfUseTextView = findViewById(R.id.termsOfUseTextView);
        privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);


        mSignInButton.setOnClickListener(this);
        mSignOutButton.setOnClickListener(this);
        mRevokeButton.setOnClickListener(this);
        checkboxAgreement.setOnClickListener(this);
        termsOfUseTextView.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);

        // onSignedIn and onSignedOut only toggle the enabled state of these views, not their
        // visibility, so in this class they stay hidden.
        mSignOutButton.setVisibility(View.GONE);
        mRevokeButton.setVisibility(View.GONE);
        mStatus.setVisibility(View.GONE);


        // Both the ID token and the server auth code are requested for
        // VendorsManager.WEB_CLIENT_ID; without these two calls getIdToken and getServerAuthCode
        // on the account return null and the matching sign-up fields stay unset.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(VendorsManager.WEB_CLIENT_ID)
                .requestServerAuthCode(VendorsManager.WEB_CLIENT_ID)
                .requestProfile()
                .requestEmail()
                .requestScopes(new Scope(Scopes.PROFILE))
                .build();

        // signIn, signOut and revokeAccess all go through this one client.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        //Init Native Ads
        initializeNativeGoogleAds();


    }

    /**
     * Loading and Initialize Native Admob Ads
     */
    private void initializeNativeGoogleAds() {
        try {
            // checkAds4Screen returns a Boolean that is unboxed by the if below; any exception
            // during ad setup ends in the catch at the bottom, leaving the frame as it was.
            Boolean isTrueToPublish =  Utilities.checkAds4Screen(TAG_ID);
            FrameLayout layout = findViewById(R.id.google_ad_view_native_with_frame);
            if(isTrueToPublish){
                // Visibility is changed only when it differs, so a frame already visible or
                // already gone is left alone.
                if(layout.getVisibility() != View.VISIBLE){

                    layout.setVisibility(View.VISIBLE);
                }
                // The completion callback is empty, so ad loading below goes ahead without waiting
                // for initialization to finish.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

                AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");
                // The loaded ad is placed in the template view; the null check avoids a crash when
                // the layout has no such view.
                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        TemplateView template = findViewById(R.id.google_ads_medium_native_template_view);
                        if(template != null){
                            template.setNativeAd(nativeAd);
                        }
                    }
                });

                AdLoader adLoader = builder.build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }else{
                if(layout.getVisibility() == View.VISIBLE){
                    layout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            // Any failure in ad setup is printed and the screen carries on without an ad.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The agreement checkbox is registered for clicks but has no case here; its state is only
        // read later by validateAgreement.
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;
            case R.id.sign_out_button:
                signOut();
                break;
            case R.id.revoke_access_button:
                revokeAccess();
                break;
            case R.id.termsOfUseTextView:
                // Both text links open a page through Utilities.readFileOnline, passing this
                // activity as the context.
                Utilities.readFileOnline(Constants.TERMS_OF_USE_PAGE, LoginByGoogleActivity.this);
                break;
            case R.id.privacyPolicyTextView:
                Utilities.readFileOnline(Constants.PRIVACY_POLICY_PAGE, LoginByGoogleActivity.this);
                break;
        }
    }

    /**
     * onComplete runs whether or not sign-out succeeded, so the buttons and photo are always reset
     * afterwards.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        onSignedOut();
                    }
                });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();

        // An already stored login skips this screen entirely each time the activity becomes
        // visible.
        if(SharedPrefManager.getmInstance(LoginByGoogleActivity.this).isLoggedIn()){

            // Notifications are set up here only while FCMRegistrationService.FCMRegService is 0.
            if (FCMRegistrationService.FCMRegService == 0) {
                Utilities.initialNotifications(LoginByGoogleActivity.this);
            }

            Intent intent = new Intent(LoginByGoogleActivity.this, ProfileActivity.class);
            // NEW_TASK together with CLEAR_TASK removes this activity and anything below it, so
            // Back from the profile screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

    }

    /**
     * A null account throws a NullPointerException at getPhotoUrl, which is caught and logged,
     * leaving the image unchanged.
     */
    private void updateUI(GoogleSignInAccount account) {
        // Show the account photo, if there is one.
        try {
            if(account.getPhotoUrl() != null){
                // Always passes Constants.MALE and 0, whatever gender the user chose.
                Utilities.loadUserPhoto(account.getPhotoUrl().toString(), imgView, Constants.MALE, LoginByGoogleActivity.this,0);
            }
        }catch (NullPointerException e){
            Log.e(TAG, String.valueOf(e.getStackTrace()));
        }
    }

    /**
     * Gender is checked before the agreement and each check returns early, so at most one warning
     * toast shows per tap; the gender check must run because it also sets userGender for
     * userSignUp.
     */
    private void signIn() {

        if(validateCheckGender() == false){
            return;
        }
        if(validateAgreement() == false){
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The picker's result is delivered to onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * Both branches copy the account the same way; the else branch calls getResult with
     * ApiException.class so that a failed task rethrows its ApiException and lands in the catch,
     * where its status code is logged.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if(completedTask.isSuccessful()){
            Log.e(TAG, "Sign In Successfully");
            final GoogleSignInAccount account = completedTask.getResult();
            user = new User(); //create new User Obj.
            if(account.getDisplayName() != null){
                user.setName(account.getDisplayName());
            }
            if(account.getEmail() != null){
                user.setEmail(account.getEmail());
            }
            if(account.getId() != null){
                mOauthUid = account.getId();
            }
            if(account.getIdToken() != null){
                mIdToken = account.getIdToken();
            }
            if(account.getServerAuthCode() != null){
                mSpecialUses = "server_auth_code:"+ account.getServerAuthCode();
            }
            //Start Sign Up with Social Login
            userSignUp(user);
            // userSignUp only enqueues the request, so updateUI and onSignedIn run straight away,
            // before the backend answers, whether it accepts or rejects the user.
            updateUI(account);
            onSignedIn();
        }else{
            // userSignUp shows the bar again, and hideProgressIndicator below runs as soon as the
            // request is enqueued, before the reply.
            showProgressIndicator();
            // The Task returned from this call is always completed, no need to attach a listener.
            try {
                final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                user = new User(); //create new User Obj.
                if(account.getDisplayName() != null){
                    user.setName(account.getDisplayName());
                }
                if(account.getEmail() != null){
                    user.setEmail(account.getEmail());
                }
                if(account.getId() != null){
                    mOauthUid = account.getId();
                }
                if(account.getIdToken() != null){
                    mIdToken = account.getIdToken();
                }
                if(account.getServerAuthCode() != null){
                    mSpecialUses = "server_auth_code:"+ account.getServerAuthCode();
                }
                //Start Sign Up with Social Login
                userSignUp(user);
                hideProgressIndicator();
                updateUI(account);
                onSignedIn();
            } catch (ApiException e) {
                Log.e(TAG, "signInResult:failed code=" + e.getStatusCode());
                Log.e(TAG, "Sign In Failed");
                hideProgressIndicator();
                // Passing null makes updateUI hit its caught NullPointerException, so the photo
                // stays as it was.
                updateUI(null);
            }
        }

    }

    private void hideProgressIndicator(){
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressIndicator(){
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Re-enables only the sign-in button and reloads the image with an empty URL and
     * R.drawable.google_logo.
     */
    private void onSignedOut() {
        mSignInButton.setEnabled(true);
        mSignOutButton.setEnabled(false);
        mRevokeButton.setEnabled(false);
        Utilities.loadUserPhoto("", imgView, Constants.MALE, LoginByGoogleActivity.this, R.drawable.google_logo);
    }

    /**
     * Called right after the sign-up request is enqueued, not after the backend replies.
     */
    private void onSignedIn() {
        mSignInButton.setEnabled(false);
        mSignOutButton.setEnabled(true);
        mRevokeButton.setEnabled(true);
    }


    /**
     * Validate agreement to ToS
     * @return validation
     */
    private boolean validateAgreement() {
        // Read at sign-in time, not when the checkbox is clicked.
        boolean aggreement = checkboxAgreement.isChecked();
        Log.e(TAG, "agreement = " + String.valueOf(aggreement));
        if (!aggreement) {
            Toast.makeText(LoginByGoogleActivity.this, getResources().getString(R.string.validateAggreement), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }


    /**
     * Validate selecting gender by the user
     * @return validation
     */
    private boolean validateCheckGender() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither button
        // id and fails the first test.
        int radioId = genderRadioGroup.getCheckedRadioButtonId();

        int mChecked_id = radio_male.getId();
        int fChecked_id = radio_female.getId();

        if (radioId != mChecked_id && radioId != fChecked_id) {
            Toast.makeText(LoginByGoogleActivity.this, getResources().getString(R.string.validateSelectGender), Toast.LENGTH_LONG).show();
            genderRadioGroup.requestFocus();
            return false;
        }
        if (radioId == mChecked_id) {
            userGender = Constants.MALE;
        } else if (radioId == fChecked_id) {
            userGender = Constants.FEMALE;
        } else {
            userGender = Constants.MALE;
        }
        return true;
    }

    /**
     * Sign Up with Social Login Account
     * @param user
     */
    private void userSignUp(User user){
        // Name or email is null when the Google account supplied none, and is sent that way.
        String name = user.getName();
        String email = user.getEmail();
        progressBar.setVisibility(View.VISIBLE);

        // Arguments are positional: language, name, email, gender, provider, OAuth id, ID token,
        // auth-code string, the app version code and 0.
        Call<DefaultResponse> call = RetrofitClient
                .getInstance().getApi()
                .createSocialUser(
                        Constants.LANG,
                        name,
                        email,
                        userGender,
                        mOauthProvider,
                        mOauthUid,
                        mIdToken,
                        mSpecialUses,
                        VendorsManager.APP_LATEST_VERSION_CODE,
                        0);
        try{
            // Retrofit runs the request off the main thread and on Android delivers onResponse and
            // onFailure on the main thread, so the views can be touched from them.
            call.enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    try {
                        DefaultResponse defaultResponse = response.body();
                        try{
                            // A null body, or a null user inside it, throws a NullPointerException
                            // here. It is caught below, which hides the progress bar and tells the
                            // user, and the rest of the branch is skipped.
                            if(!defaultResponse.isErr()){
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(LoginByGoogleActivity.this, defaultResponse.getMsg()+defaultResponse.getUser().getName(), Toast.LENGTH_LONG).show();
                                // The session is cleared before saveUser, so the newly returned
                                // user replaces whatever was stored before.
                                Utilities.clearSession(LoginByGoogleActivity.this);
                                //Save the user to shared preferences
                                SharedPrefManager.getmInstance(LoginByGoogleActivity.this).saveUser(defaultResponse.getUser());

                                if (FCMRegistrationService.FCMRegService == 0) {
                                    Utilities.initialNotifications(LoginByGoogleActivity.this);
                                }else{
                                    /*
                                    Stop notifications first, then initialize them again
                                     */
                                    Utilities.stopNotifications(LoginByGoogleActivity.this);
                                    Utilities.initialNotifications(LoginByGoogleActivity.this);
                                }
                                // Same flags as onStart, so the login screen is removed from the
                                // back stack after a successful sign-up.
                                Intent intent = new Intent(LoginByGoogleActivity.this, ProfileActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }else{
                                // When the backend reports an error only its message is shown; the
                                // user stays here with the buttons as onSignedIn left them.
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(LoginByGoogleActivity.this, defaultResponse.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }catch (NullPointerException e){
                            Log.e(TAG, String.valueOf(e.getStackTrace()));
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(LoginByGoogleActivity.this, R.string.there_is_error, Toast.LENGTH_LONG).show();
                        }
                    }catch (NullPointerException e){
                        Log.e("OnFailure Action 1", String.valueOf(e.getStackTrace()));
                    }
                }
                @Override
                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    // A network or conversion failure only hides the bar and logs the message; the
                    // user gets no toast.
                    progressBar.setVisibility(View.GONE);
                    Log.e("OnFailure Action", String.valueOf(t.getMessage()));
                }
            });
        }catch (NullPointerException e){
            // Reached only if building or enqueuing the call throws a NullPointerException; the
            // bar is hidden and the message logged.
            progressBar.setVisibility(View.GONE);
            Log.e("OnFailure Null action", e.getMessage());
        }
    }

    @Override
    public void onPause() {
        // Each ad lifecycle call runs only when adView is non-null.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }



}
