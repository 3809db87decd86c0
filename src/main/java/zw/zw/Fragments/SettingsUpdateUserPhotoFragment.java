/*
 * Shows the logged-in user's current profile photo and its activation status, lets the user pick a
 * new image from the gallery, and uploads it. onViewCreated binds the views, fetches the current
 * photo asynchronously, sends the three buttons to onClick, and optionally adds an ad. A pick
 * started from onClick comes back through onActivityResult with request code 0, which stores the
 * file path in mediaPath and previews the bitmap. Save later reads mediaPath to build the
 * multipart upload. The ad view follows the fragment's pause, resume and destroy calls, and
 * onStart sends a user who is not logged in to the login screen.
 */
package zw.zw.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import zw.zw.R;
import zw.zw.activities.LoginByGoogleActivity;
import zw.zw.models.Responses.UserPhotoResponse;
import zw.zw.models.User;
import zw.zw.storage.SharedPrefManager;
import zw.zw.utils.Constants;
import zw.zw.utils.Network.api.RetrofitClient;
import zw.zw.utils.Utilities;

public class SettingsUpdateUserPhotoFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "UpdateUserPhoto";
    public static final int TAG_ID = Constants.UPDATE_USER_PHOTO_SCREEN;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All three permissions are requested together when the check in verifyStoragePermissions
     * fails, but that check tests only WRITE_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES
    };
    Bitmap bitmap;
    ImageView imgView;
    String[] mediaColumns = {MediaStore.Video.Media._ID};
    private Button btnSave;
    private Button btnBack;
    private Button btnPickPhoto;
    private ProgressBar progressBar;
    /**
     * Filesystem path of the last picked image, written by onActivityResult and read by
     * updateData; it stays null until a pick resolves a path.
     */
    private String mediaPath;
    private AdView adView;
    /**
     * photoStatus holds the activation value from the last fetch, where 1 is shown as activated
     * and any other value as waiting.
     */
    private int photoStatus, photoStatusUpdated;
    private TextView photoStatusTextView;

    /**
     * Only shows the toast and the prompt when write permission is missing, and returns at once
     * without waiting for the answer, so the caller goes on regardless of what the user chooses.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "قم بالسماح بالصلاحيات ثم حاول مرة اخرى بعدها", Toast.LENGTH_SHORT).show();
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_updateuserphoto_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initializeInputs must run first because getUserPhoto uses progressBar and
        // photoStatusTextView right away; a null field there would throw.
        initializeInputs(view);
        getUserPhoto();
        initializeListeners(view);
        initializeGoogleAds(view);
    }

    /**
     * Whether ads show is decided per screen through Utilities.checkAds4Screen with TAG_ID. When
     * ads are off, or when any exception is caught, adView stays null, and the lifecycle methods
     * below check for that.
     */
    private void initializeGoogleAds(View view) {
        try {
            Boolean showAds = Utilities.checkAds4Screen(TAG_ID);
            FrameLayout mGoogleAdView = view.findViewById(R.id.google_ad_view);
            if (showAds) {
                if (mGoogleAdView.getVisibility() != View.VISIBLE) {
                    mGoogleAdView.setVisibility(View.VISIBLE);
                }
                MobileAds.initialize(this.getActivity());
                adView = new AdView(getActivity());
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                mGoogleAdView.addView(adView);
                AdRequest adRequest;
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                adRequest = adRequestBuilder.build();
                adView.loadAd(adRequest);
            } else {
                if (mGoogleAdView.getVisibility() == View.VISIBLE) {
                    mGoogleAdView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers Constants.MOB_AD_TEST_IDS as test devices, so ad requests from those devices get
     * test ads.
     */
    private void testAdsMode() {
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Constants.MOB_AD_TEST_IDS)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    public void initializeInputs(View view) {
        this.btnSave = view.findViewById(R.id.btnSave);
        this.btnBack = view.findViewById(R.id.btnBack);
        this.btnPickPhoto = view.findViewById(R.id.btnPickPhoto);
        this.imgView = view.findViewById(R.id.preview);
        this.photoStatusTextView = view.findViewById(R.id.photoStatusTextView);
        this.progressBar = view.findViewById(R.id.progressbar);
        // The bar starts hidden and each network call shows it until its callback runs.
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Each button sends clicks to this fragment, and onClick tells them apart by view id.
     */
    public void initializeListeners(View view) {
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnPickPhoto).setOnClickListener(this);
    }

    public void getUserPhoto() {
        // gender is read now so the callback can pass it to Utilities.loadUserPhoto together with
        // the link.
        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        int gender = user.getGender();

        progressBar.setVisibility(View.VISIBLE);
        // The last argument is passed as null; the call runs asynchronously and the progress bar
        // is hidden in every callback path.
        Call<UserPhotoResponse> call = RetrofitClient.getInstance().getApi().getUserPhoto(Constants.LANG, user.getId(), user.getApiKey(), null);
        try {
            call.enqueue(new Callback<UserPhotoResponse>() {
                @Override
                public void onResponse(Call<UserPhotoResponse> call, Response<UserPhotoResponse> response) {
                    UserPhotoResponse userPhotoResponse;
                    try {
                        userPhotoResponse = response.body();

                        // A null body (for example on an HTTP error status) throws here, and the
                        // catch then hides the progress bar and returns.
                        if (userPhotoResponse.isError()) {
                            progressBar.setVisibility(View.GONE);
                            return;
                        } else {
                            progressBar.setVisibility(View.GONE);
                        }
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        return;
                    }
                    // A missing photo object or field throws here and is ignored, which leaves the
                    // status text and the preview as they were.
                    try {
                        String imgFullLink = userPhotoResponse.getUserPhoto().getFullLink();
                        photoStatus = userPhotoResponse.getUserPhoto().getPhotoActivateStatus();

                        // getResources throws IllegalStateException if the fragment is detached
                        // when the response arrives; that skips only the status text, and the
                        // image load below still runs.
                        try {
                            // For example, status 1 gives the activated text in the green style,
                            // while 0 or any other value gives the waiting text in the plain
                            // style.
                            if (photoStatus == 1) {
                                photoStatusTextView.setText(getResources().getString(R.string.activated));
                                photoStatusTextView.setTextAppearance(getContext(), R.style.msgReadStyleGreen);
                            } else {
                                photoStatusTextView.setText(getResources().getString(R.string.wait_to_activate));
                                photoStatusTextView.setTextAppearance(getContext(), R.style.msgReadStyle);
                            }
                        } catch (IllegalStateException ignore) {
                        }


                        // A null or empty link keeps whatever the ImageView already shows.
                        if (imgFullLink != null && !imgFullLink.isEmpty()) {
                            Utilities.loadUserPhoto(imgFullLink, imgView, gender, getContext(),0);

                        }

                    } catch (NullPointerException npe) {
                    }
                }

                @Override
                public void onFailure(Call<UserPhotoResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException npe) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the content of R.id.relativeLayout with a new SettingsFragment rather than popping
     * a back stack.
     */
    private void backToSettings() {
        Fragment fragment = new SettingsFragment();
        Utilities.displayFragment(fragment, getContext(), R.id.relativeLayout);
    }

    /**
     * Builds the multipart part from mediaPath, then posts it with the stored user's id and api
     * key. If no photo was picked, mediaPath is null, new File throws, the catch prints it, and
     * part stays null when the call is made.
     */
    private void updateData(View v) {
        verifyStoragePermissions(getActivity());

        MultipartBody.Part part = null;
        try {
            File file = new File(mediaPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            // The part is named photo and uses the file's own name as its filename, so the request
            // carries the picked file name.
            part = MultipartBody.Part.createFormData("photo", file.getName(), requestFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        User user = SharedPrefManager.getmInstance(getActivity()).getUser();
        progressBar.setVisibility(View.VISIBLE);

        Call<UserPhotoResponse> call = RetrofitClient.getInstance().getApi().uploadUserPhoto(Constants.LANG, user.getId(), user.getApiKey(), part);
        try {
            call.enqueue(new Callback<UserPhotoResponse>() {
                @Override
                public void onResponse(Call<UserPhotoResponse> call, Response<UserPhotoResponse> response) {
                    // A null body (for example on an HTTP error status) makes isError throw
                    // NullPointerException below, and the catch only hides the bar.
                    UserPhotoResponse userPhotoResponse = response.body();
                    try {
                        if (!userPhotoResponse.isError()) {
                            progressBar.setVisibility(View.GONE);
                            String imgFullLink = userPhotoResponse.getUserPhoto().getFullLink();

                            if (userPhotoResponse.getUserPhoto().getPhotoActivateStatus() == 1) {
                                photoStatusTextView.setText(getResources().getString(R.string.activated));
                                photoStatusTextView.setTextAppearance(getContext(), R.style.msgReadStyleGreen);
                            } else {
                                photoStatusTextView.setText(getResources().getString(R.string.wait_to_activate));
                                photoStatusTextView.setTextAppearance(getContext(), R.style.msgReadStyle);
                            }

                            // The server's message is toasted both on success and on error.
                            Toast.makeText(getActivity(), userPhotoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), userPhotoResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException | IllegalStateException npe) {
                        // IllegalStateException: getResources after the user has left the screen.
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<UserPhotoResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (NullPointerException npe) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Request code 0 matches the pick started in onClick; a cancelled pick or a null intent is
        // ignored.
        if (resCode == Activity.RESULT_OK && reqCode == 0 && data != null) {
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                // getColumnIndex returns -1 for an absent column, and getString then throws into
                // the silent catch. If the failure comes after mediaPath is set, such as in
                // getBitmap, the new path stays while the preview keeps the old image.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                mediaPath = cursor.getString(columnIndex);
                // Set the Image in ImageView for Previewing the Media
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                imgView.setImageBitmap(bitmap);
                cursor.close();

            } catch (Exception ignore) {
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            updateData(v);
        } else if (id == R.id.btnBack) {
            backToSettings();
        } else if (id == R.id.btnPickPhoto) {
            // ACTION_PICK on the external images Uri opens a gallery picker, and its result comes
            // back to onActivityResult with request code 0.
            startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user who is not logged in is sent to LoginByGoogleActivity, and the flags clear the current
        // task so back does not return here.
        if (!SharedPrefManager.getmInstance(getActivity()).isLoggedIn()) {
            Intent i = new Intent(getActivity(), LoginByGoogleActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    @Override
    public void onPause() {
        // adView is null when ads were off or their setup failed; it is paused before super, and
        // below it is resumed after super and destroyed before super.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
