/*
 * Runs a phone-number login: the user enters a 10-digit mobile number (typed, or picked from the
 * Credentials hint picker), the activity posts it to the OTP endpoint, keeps the returned code and
 * student list, and starts a 30-second countdown while the SMS Retriever waits for the message.
 * The submit button's label decides what a click does: "SEND OTP" requests a code, "SUBMIT" checks
 * the typed code against the stored one. With more than one student the whole response goes to
 * ChooseStudentActivity. With one student, a session request is posted and its reply is saved to
 * shared preferences and to the local SchoolParent table before GridActivity opens. Fields such as
 * otpCode, studentCount, schoolId, studentId and rowCount are filled by earlier steps and read by
 * later ones, so a successful send must come before submit.
 */
package com.pridevio.gcs.MobileLogin;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pridevio.gcs.BaseActivity;
import com.pridevio.gcs.GridActivity;
import com.pridevio.gcs.R;
import api.ApiConfig;
import network.NetworkChecker;
import listener.PaymentResponseListener;
import network.HttpPostTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class MobileLogin extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * Created anew by each registerSmsReceiver call and null until the first request, which is why
     * every unregister call first checks it for null.
     */
    MySMSBroadcastReceiver smsReceiver;
    EditText mobileInput;
    OtpEditText otpInput;
    Button submitButton;
    /**
     * otpCode holds the code from the latest successful send or resend response, and submit
     * compares the typed text with it. schoolId and studentId are filled only when the response
     * reports exactly one student.
     */
    String otpCode, mobileNumber,credentialNumber,schoolId, studentId,databasePath;
    SharedPreferences preferences;
    LinearLayout numberLayout,otpLayout;
    TextView otpText, resendText;
    CircularProgressBar timerProgress;
    /**
     * rowCount is the number of rows in SchoolParent, counted once in onCreate, and it decides
     * whether the login row is inserted or updated. studentCount comes from the response's "count"
     * field.
     */
    int rowCount,studentCount;
    /**
     * sqlDatabase is used only to create the table and count rows, then closed. userDatabase is
     * opened by full path on the same file and stays open until the session write.
     */
    SQLiteDatabase userDatabase, sqlDatabase;
    ImageView logoImage;
    /**
     * Holds the full OTP response whatever its status, so it can be passed on to
     * ChooseStudentActivity.
     */
    JSONObject studentData = new JSONObject();
    /**
     * Starts at 1, so only the first tap on the mobile field opens the hint picker. After that it
     * is 2, and later taps do nothing.
     */
    long tapCount =1;
    GoogleApiClient apiClient;

    /**
     * Filled in onCreate from the app's data directory; it is static, so every instance shares it.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";

    List<String> mobList = new ArrayList<>();
    List<String> permissionsRationale = new ArrayList<>();


    /**
     * Takes the first run of five digits in the SMS. For example, "Code 48213 for login" gives
     * "48213", and a longer run such as "123456" gives "12345". If no match is found, nothing
     * changes and the countdown keeps running. On a match, the timer is hidden and submit is shown
     * at once.
     */
    private void fillOtpFromSms(String message) {
        Pattern pattern = Pattern.compile("(|^)\\d{5}");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()){
            otpInput.setText(matcher.group(0));
            timerProgress.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call replaces the field with a new receiver that feeds the SMS text to fillOtpFromSms.
     * The filter accepts only SMS Retriever broadcasts.
     */
    private void registerSmsReceiver() {
        smsReceiver=new MySMSBroadcastReceiver();
        smsReceiver.listener = new MySMSBroadcastReceiver.SmsListener() {
            @Override
            public void onSmsReceived(String message) {
                fillOtpFromSms(message);
            }

            // A retriever timeout leaves the screen as it is. The countdown's own finish is what
            // brings back the submit button.
            @Override
            public void onTimeout() {
            }
        };
        IntentFilter intentFilter=new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsReceiver,intentFilter);
    }

    /**
     * Checks connectivity first. When offline, a dialog closes the activity. Otherwise it posts
     * the package name and mobile number to the OTP endpoint, and all UI changes happen in the
     * response callback.
     */
    private void sendOtpRequest(String mobile) {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if(networkChecker.isConnected()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("package_name","com.pridevio.gcs");
                jsonObject.put("mobile",mobile);
                String url  = (appPreferences.getBaseUrl() + ApiConfig.mobileOtpPath);
                new HttpPostTask(this,jsonObject,url, new PaymentResponseListener() {
                    @Override
                    public void onResponse(String output) {
                        Log.e("MobileLogin_","Response received");
                        try {
                            JSONObject jsonObject1 = new JSONObject(output);
                            // Kept before the status check, so even a failed response replaces the
                            // earlier data.
                            studentData = jsonObject1;
                            String status = jsonObject1.getString("status");
                            if(status.equals("success")){
                                otpLayout.setVisibility(View.VISIBLE);
                                numberLayout.setVisibility(View.GONE);
                                otpText.setText("OTP Sent to "+mobile);
                                studentCount = jsonObject1.getInt("count");
                                JSONArray jsonArray = jsonObject1.getJSONArray("student_details");
                                // With two or more students, schoolId and studentId stay unset,
                                // and submit sends the user to the chooser instead of using them.
                                if(studentCount == 1){
                                    studentId =  jsonArray.getJSONObject(0).getString("student_id");
                                    schoolId = jsonArray.getJSONObject(0).getString("school_id");
                                }
                                mobileInput.setClickable(false);
                                timerProgress.setVisibility(View.VISIBLE);
                                otpCode = String.valueOf(jsonObject1.getInt("otp"));
                                submitButton.setVisibility(View.GONE);
                                /////Timer For OTP////////
                                new CountDownTimer(30000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        timerProgress.setTitleColor(getResources().getColor(R.color.red));
                                        timerProgress.setTitle(""+millisUntilFinished / 1000);
                                        mobileInput.setFocusable(false);
                                        mobileInput.setClickable(false);
                                        mobileInput.setEnabled(false);
                                    }
                                    public void onFinish() {
                                        timerProgress.setVisibility(View.GONE);
                                        mobileInput.setFocusable(true);
                                        mobileInput.setClickable(true);
                                        submitButton.setVisibility(View.VISIBLE);
                                    }
                                }.start();
                                // Changing the label means the next click on the button takes the
                                // verify branch instead of sending again.
                                submitButton.setText("SUBMIT");
                            }
                            else if(status.equals("failed")){
                                // On "failed", the dialog finishes this instance and starts a
                                // fresh one to reset the screen. Any other status leaves the
                                // screen unchanged.
                                new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this)
                                        .setMessage("Your Mobile Number Doesn't match with Students in Selected School")
                                        .setCancelable(false)
                                        .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                finish();
                                                startActivity(new Intent(MobileLogin.this,MobileLogin.class));
                                            }
                                        })
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            // Without a network connection, the only way out of this dialog closes the activity.
            new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this)
                    .setMessage("Check Your Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Asks Play services to wait for one matching SMS. The text arrives as an SMS_RETRIEVED_ACTION
     * broadcast to the receiver registered just before this call. Both listeners are empty, so if
     * the start fails the code simply is not filled in, and typing it by hand still works.
     */
    private void startSmsRetriever() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Posts to the same endpoint as sendOtpRequest, adding the current code. On success it
     * replaces otpCode and restarts the 30-second countdown. It does not touch studentData,
     * studentCount, schoolId or studentId, so those keep the values from the first request. There
     * is no connectivity check here, and a non-success status gives no feedback.
     */
    private void resendOtp(String mobile, String otp) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("package_name","com.pridevio.gcs");
            jsonObject.put("otp",otp);
            jsonObject.put("mobile",mobile);
            String url = (appPreferences.getBaseUrl() + ApiConfig.mobileOtpPath);
            new HttpPostTask(MobileLogin.this, jsonObject, url, new PaymentResponseListener() {
                @Override
                public void onResponse(String output) {
                    Log.e("ResendOTP_", "Response received");
                    try {
                        JSONObject jsonObject1 =  new JSONObject(output);
                        String data = jsonObject1.getString("status");
                        if(data.equals("success"))
                        {
                            submitButton.setText("SUBMIT");
                            otpCode = String.valueOf(jsonObject1.getInt("otp"));
                            timerProgress.setVisibility(View.VISIBLE);
                            submitButton.setVisibility(View.GONE);
                            mobileInput.setClickable(false);
                            new CountDownTimer(30000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    timerProgress.setTitleColor(getResources().getColor(R.color.red));
                                    timerProgress.setTitle(""+millisUntilFinished / 1000);
                                    mobileInput.setFocusable(false);
                                    mobileInput.setClickable(false);
                                    mobileInput.setEnabled(false);
                                }
                                public void onFinish() {
                                    timerProgress.setVisibility(View.GONE);
                                    mobileInput.setFocusable(true);
                                    mobileInput.setClickable(true);
                                    submitButton.setVisibility(View.VISIBLE);
                                }
                            }.start();
                            submitButton.setText("SUBMIT");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the status under the key held in the string resource R.string.resp, and saves token_id
     * before checking that status. If either key is missing, getString throws, and the catch at
     * the end skips all of the following steps.
     */
    private void submitLoginSession(JSONObject jsonObject, String url) {
        new HttpPostTask(MobileLogin.this, jsonObject, url, new PaymentResponseListener() {
            @Override
            public void onResponse(String output) {
                Log.e("Incoming_Data", "Response received");
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = new JSONObject(output);
                    String status = jsonObject1.getString(getString(R.string.resp));
                    String token = jsonObject1.getString("token_id");
                    preferences.edit().putString("token_id",token).apply();
                    if(status.equals("success")){
                        otpLayout.setVisibility(View.VISIBLE);
                        numberLayout.setVisibility(View.GONE);
                        try {
                            JSONArray res_array = jsonObject1.getJSONArray("student_details");
                            JSONArray userArray = new JSONArray();
                            SharedPreferences.Editor UserEditior = preferences.edit();
                            // Only the first entry of student_details is used.
                            JSONObject userObject = res_array.getJSONObject(0);
                            String stuFname =userObject.getString("first_name");
                            String schoolId =userObject.getString("school_id");
                            String stuClassId =userObject.getString("class_id");
                            String user_type = userObject.getString("user_type");
                            String class_type = userObject.getString("class_type");
                            String student_id = userObject.getString("student_id");
                            String stuReg =userObject.getString("student_reg_id");
                            String school_name =userObject.getString("school_name");
                            String dob =userObject.getString("dob");
                            // The preferences copy adds gcm_id and a profile-image URL built from
                            // the school id and the image name. The database row below does not
                            // have these fields.
                            JSONObject details = new JSONObject();
                            try {
                                details.put("school_id",schoolId);
                                details.put("uemail",stuReg);
                                details.put("upwd",dob);
                                details.put("utype",user_type);
                                details.put("mute","1");
                                details.put("ulogin","1");
                                details.put("school_name",school_name);
                                details.put("student_name",stuFname);
                                details.put("student_id",student_id);
                                details.put("class_id",stuClassId);
                                details.put("class_type",class_type);
                                details.put("gcm_id",appPreferences.getGcmId());
                                details.put("student_profile", "https://campus-app.example/uploads/schools/"+schoolId+"/"+userObject.getString("image"));
                                userArray.put(details);
                                // Stored as a one-element JSON array under "user_data". The
                                // "Users" preferences were cleared on submit, so values from an
                                // earlier login do not carry over.
                                UserEditior.putString("user_data",userArray.toString()).apply();
                                ContentValues contentValues = new ContentValues();
                                // The fixed id 1 keeps a single login row. When rowCount was 0 at
                                // onCreate, the row is inserted. Otherwise it replaces the row
                                // with id=1.
                                contentValues.put("id",1);
                                contentValues.put("school_id",schoolId);
                                contentValues.put("uemail", stuReg);
                                contentValues.put("upwd",dob);
                                contentValues.put("utype",user_type);
                                contentValues.put("mute","1");
                                contentValues.put("ulogin","1");
                                contentValues.put("school_name",school_name);
                                contentValues.put("student_name",stuFname);
                                contentValues.put("student_id",student_id);
                                contentValues.put("class_id",stuClassId);
                                contentValues.put("class_type",class_type);
                                if(rowCount==0){
                                    userDatabase.insert("SchoolParent", null, contentValues);
                                    // The database is closed after either write, so userDatabase
                                    // cannot be used again in this instance.
                                    userDatabase.close();
                                }
                                else {
                                    userDatabase.update("SchoolParent", contentValues, "id=1", null);
                                    userDatabase.close();
                                }
                                // This activity closes before GridActivity starts, so pressing
                                // back does not return to the login screen.
                                finish();
                                startActivity(new Intent(MobileLogin.this,GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }


    /**
     * Request code 1000 is the one used when the hint picker is launched from the mobile field.
     * The "+91" prefix is removed, so "+919876543210" becomes "9876543210" and passes the 10-digit
     * check. A cancelled or failed pick leaves the field as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                credentialNumber = credential.getId().replace("+91","");
                mobileInput.setText(credentialNumber);
            }
        }
    }

    /**
     * Binds the views, counts existing rows, opens the user database, builds the Credentials
     * client, and attaches the click handlers that drive the whole flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilelogin);
        getSupportActionBar().hide();
        preferences = getSharedPreferences("Users", MODE_PRIVATE);

        submitButton = findViewById(R.id.btnSubmit);
        mobileInput = findViewById(R.id.etMobileNumber);
        logoImage = findViewById(R.id.ivLogo);
        numberLayout = findViewById(R.id.lay1);
        otpLayout = findViewById(R.id.lay2);
        otpText = findViewById(R.id.otp_text);
        resendText = findViewById(R.id.tvResend);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.left_to_right_anim);
        logoImage.startAnimation(animation);

        otpInput = findViewById(R.id.etOtp);
        timerProgress = findViewById(R.id.progressbar);

        // Tapping the OTP field hides the countdown and shows SUBMIT early, so a code can be typed
        // by hand before the 30 seconds are up.
        otpInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerProgress.setVisibility(View.GONE);
                submitButton.setText("SUBMIT");
                submitButton.setVisibility(View.VISIBLE);
            }
        });


        // Creates the table if it is missing and counts its rows. If this fails, rowCount stays 0
        // and the later write inserts.
        try {
            sqlDatabase = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
            sqlDatabase.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar)");
            Cursor c = sqlDatabase.rawQuery("select count(*) from SchoolParent", null);
            c.moveToFirst();
            rowCount = c.getInt(0);
            c.close();
            sqlDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches point to the app's databases folder. On API 17 and above this comes from
        // dataDir, and on older versions from the parent of the files directory.
        if (Build.VERSION.SDK_INT >= 17) {
            databaseDir = getApplicationInfo().dataDir + "/databases/";
        } else {
            databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
        }

        databasePath = databaseDir + databaseName;
        // Opened by full path on the same SchoolParent file, and left open for submitLoginSession
        // to write to.
        userDatabase  = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

        // enableAutoManage ties connecting and disconnecting the client to this activity's
        // lifecycle. The Credentials API is what the hint picker needs.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this,this)
                .addApi(Auth.CREDENTIALS_API)
                .build();


        /////For Resend Button//////
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old receiver is unregistered here, and a new one is registered only after a
                // valid number. The SMS Retriever itself is not started again on resend.
                if(smsReceiver!=null)
                    unregisterReceiver(smsReceiver);
                timerProgress.setVisibility(View.GONE);
                // The checks run in order: empty, then length not 10, then resend. For example,
                // "98765" shows "Length should be 10". The last two conditions repeat the same
                // length test.
                if(mobileInput.getText().toString().isEmpty()){
                    mobileInput.setError("Cannot Be Empty");
                }else if(mobileInput.getText().toString().length() != 10){
                    mobileInput.setError("Length should be 10");
                }else if(mobileInput.getText().toString().length() == 10){
                    if(mobileInput.getText().toString().length() == 10){
                        resendOtp(mobileInput.getText().toString(),otpCode);
                        registerSmsReceiver();
                    }
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label, set by the send and timer code, chooses between requesting a code and
                // verifying one.
                if(submitButton.getText().toString().equals("SEND OTP")){
                    if(mobileInput.getText().toString().isEmpty()){
                        mobileInput.setError("Cannot Be Empty");
                    }else if(mobileInput.getText().toString().length() != 10){
                        mobileInput.setError("Length should be 10");
                    }else if(mobileInput.getText().toString().length() == 10){
                        if(mobileInput.getText().toString().length() == 10){
                            // Kept for later use: it is saved to preferences and passed to the
                            // chooser.
                            mobileNumber=mobileInput.getText().toString();
                            sendOtpRequest(mobileNumber);
                            registerSmsReceiver();
                            startSmsRetriever();
                        }
                    }
                }
                else if(submitButton.getText().toString().equals("SUBMIT")){
                    if(otpInput.getText().toString().isEmpty()){
                        Toast.makeText(MobileLogin.this,"OTP Required",Toast.LENGTH_SHORT).show();
                    }
                    else if(!otpCode.equals(otpInput.getText().toString())){
                        Toast.makeText(MobileLogin.this,"Invalid OTP",Toast.LENGTH_SHORT).show();
                    }
                    else if (otpCode.equals(otpInput.getText().toString())){
                        // More than one student leads to the chooser with the full response and
                        // the number. Otherwise the single student found during send is logged in
                        // directly.
                        if( studentCount > 1) {
                            finish();
                            startActivity(new Intent(MobileLogin.this, ChooseStudentActivity.class)
                                    .putExtra("student_data",studentData.toString())
                                    .putExtra("mobile",mobileNumber));
                        }else {
                            // Clears every value in "Users" before the new session, so the old
                            // token and user_data are gone even if the session request fails.
                            preferences.edit().clear().apply();
                            try {
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("school_id",schoolId);
                                jsonObject.put("student_id",studentId);
                                jsonObject.put("gcm_id",appPreferences.getGcmId());
                                String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                                // If the package lookup fails, versionCode stays 0, and it is sent
                                // as a string such as "0".
                                int versionCode = 0;
                                try {
                                    PackageManager pm = getApplicationContext().getPackageManager();
                                    PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                                    versionCode = packageInfo.versionCode;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                String versionName = String.valueOf(versionCode);
                                jsonObject.put("device_name",deviceName);
                                jsonObject.put("app_version",versionName);
                                preferences.edit().putString("mobile",mobileNumber).apply();
                                String path = (appPreferences.getBaseUrl() + "parent_login_session_token.php");
                                submitLoginSession(jsonObject, path);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        mobileInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapCount == 1) {
                    tapCount++;
                    try {
                        // Asks for phone-number hints. The chosen number comes back through
                        // onActivityResult with request code 1000.
                        startIntentSenderForResult(Auth.CredentialsApi.getHintPickerIntent(apiClient, new HintRequest.Builder()
                                .setPhoneNumberIdentifierSupported(true).build()).getIntentSender(), 1000, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only a receiver that was created is unregistered.
        if(smsReceiver!=null)
            unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    /**
     * The connection callbacks are left empty. The hint picker is launched without waiting for
     * onConnected.
     */
    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
