/*
 * Lets the user pick an emergency contact from the device contacts, then saves it to the server
 * and to the local profile. onCreate shows any contact passed in the launching intent. With none,
 * the contact becomes mandatory and back and up navigation only show a toast. A click on the add
 * button checks the contacts permission and, once it is granted, opens the picker with request
 * code 85. The picked number and name go to ContactUpdateTask, which posts them off the UI thread,
 * stores them in the profile on a 200 code, then updates the screen and, for a first mandatory
 * contact, may open HomeLocationActivity.
 */
package com.pelravel.lithiumuser.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelravel.lithiumuser.R;
import com.pelravel.lithiumuser.dbutilities.AppDatabase;
import com.pelravel.lithiumuser.dbutilities.UserProfile;
import com.pelravel.lithiumuser.network.JsonHttpClient;
import com.pelravel.lithiumuser.utilities.CustomButton;
import com.pelravel.lithiumuser.utilities.CustomTextView;
import com.pelravel.lithiumuser.utilities.KeyStoreCipher;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactActivity extends AppCompatActivity implements View.OnClickListener {
    CustomButton addContactButton;
    AppCompatImageView cancelIcon;
    CustomTextView nameText, numberText;
    CardView contactCard;

    /**
     * Filled only from the launching intent's extras. ContactUpdateTask declares its own fields
     * with the same names, so picking a contact does not change these.
     */
    String contactName = "", contactNumber = "";
    /**
     * Set when no existing number was passed in, and while true back and up navigation only show a
     * toast. It is cleared only after a successful update in ContactUpdateTask.onPostExecute.
     */
    boolean contactMandatory = false;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_activity);
        setTitle(Html.fromHtml("<font color=\"#211813\">" + getResources().getString(R.string.eme_activity_name) + "</font>"));

        Bundle bundle = getIntent().getExtras();

        addContactButton = (CustomButton) findViewById(R.id.b_add_eme);
        cancelIcon = (AppCompatImageView) findViewById(R.id.i_cancel);
        numberText = (CustomTextView) findViewById(R.id.t_number);
        nameText = (CustomTextView) findViewById(R.id.t_name);
        contactCard = (CardView) findViewById(R.id.eme_card);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        addContactButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);

        // An existing contact is shown only when the "emeNumber" extra is non-empty. A missing
        // bundle and an empty number both hide the card and make the contact mandatory.
        if (bundle != null) {
            contactNumber = bundle.getString("emeNumber");
            contactName = bundle.getString("emeName");

            if (!contactNumber.isEmpty()) {
                numberText.setText(contactNumber);
                nameText.setText(contactName);
                contactCard.setVisibility(View.VISIBLE);
                cancelIcon.setVisibility(View.INVISIBLE);
                addContactButton.setText(R.string.change_eme_contact);
            } else {
                contactMandatory = true;
                contactCard.setVisibility(View.INVISIBLE);
                cancelIcon.setVisibility(View.INVISIBLE);
                addContactButton.setText(R.string.add_emergency_contact);
            }
        } else {
            contactMandatory = true;
            contactCard.setVisibility(View.INVISIBLE);
            cancelIcon.setVisibility(View.INVISIBLE);
            addContactButton.setText(R.string.add_emergency_contact);
        }

        if (getSupportActionBar() != null) {
            (getSupportActionBar()).a(!contactMandatory);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up event as handled in both branches, so with a mandatory
        // contact the screen stays open.
        if (contactMandatory) {
            Toast.makeText(getApplicationContext(), "Emergency Contact is mandatory", Toast.LENGTH_LONG).show();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.b_add_eme:
                // When the permission is missing, hasContactsPermission starts the request flow,
                // and the picker is opened later from onRequestPermissionsResult instead.
                if (hasContactsPermission())
                    startContactPicker();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (contactMandatory) {
            Toast.makeText(getApplicationContext(), "Emergency Contact is mandatory", Toast.LENGTH_LONG).show();
        } else {
            super.onBackPressed();
        }
    }

    private void startContactPicker() {
        // Request code 85 is matched in onActivityResult to route the result to
        // handlePickedContact.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
        startActivityForResult(contactPickerIntent, 85);
    }

    /**
     * Returns true only when READ_CONTACTS is already granted; otherwise it takes one of three
     * paths and returns false. If a rationale is due after an earlier denial, it records "con
     * denied" and shows a retry dialog. If no rationale is due but "con denied" is stored, the
     * denial is treated as final and only the settings dialog is offered. On a first request it
     * asks the system directly on API 23 and later, and shows the settings dialog on older
     * versions.
     */
    private boolean hasContactsPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences sharedPreferences = getSharedPreferences("prem Lithium", Context.MODE_PRIVATE);
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("con denied", true);
                editor.apply();
                showPermissionDialog(getString(R.string.con_perm_denied), this, new String[]{android.Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        1, getString(R.string.confirm_perm_action));
            } else if (sharedPreferences.getBoolean("con denied", false)) {
                showSettingsDialog(this, getString(R.string.cont_perm_final));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both contact permissions use request code 1, which
                    // onRequestPermissionsResult checks.
                    requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);
                } else {
                    showSettingsDialog(this, getString(R.string.cont_perm_final));
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Its one visible button opens this app's details page in system settings. Back does not close
     * the dialog, but a touch outside does.
     */
    public void showSettingsDialog(Activity activity, String message) {
        final Dialog dialog = new Dialog(activity);
        // Without a window the title feature cannot be removed, so nothing is shown.
        if (dialog.getWindow() == null) {
            return;
        } else {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(activity.getLayoutInflater().inflate(R.layout.dialog_alert, null));

            CustomTextView titleTextView = (CustomTextView) dialog.findViewById(R.id.title);
            titleTextView.setText(getString(R.string.need_permission));

            CustomTextView infoTextView = (CustomTextView) dialog.findViewById(R.id.info);
            infoTextView.setText(message);

            CustomButton noButton = (CustomButton) dialog.findViewById(R.id.b_cancel);
            noButton.setVisibility(View.GONE);

            CustomButton submitButton = (CustomButton) dialog.findViewById(R.id.b_submit);
            submitButton.setText(getString(R.string.settings));

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the app-details intent cannot be started, the general application
                    // settings list opens instead. The dialog is dismissed either way.
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                        startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Reached only when a rationale is due, which ActivityCompat reports only on API 23 and later,
     * so the retry button's call to Activity.requestPermissions runs where that method exists. The
     * cancel button is hidden, so retry is the only way out, since the dialog is neither
     * cancelable nor closed by outside touches.
     */
    private void showPermissionDialog(String title, Activity fromActivity, final String[] permission, final Integer requestCode, String msg) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(fromActivity.getLayoutInflater().inflate(R.layout.dialog_alert, null));

        CustomTextView titleTextView = (CustomTextView) dialog.findViewById(R.id.title);
        titleTextView.setText(title);

        CustomTextView infoTextView = (CustomTextView) dialog.findViewById(R.id.info);
        infoTextView.setText(msg);

        CustomButton noButton = (CustomButton) dialog.findViewById(R.id.b_cancel);
        noButton.setText(getString(R.string.permission_accept));
        noButton.setVisibility(View.GONE);

        CustomButton submitButton = (CustomButton) dialog.findViewById(R.id.b_submit);
        submitButton.setText(getString(R.string.permission_retry));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The result comes back through onRequestPermissionsResult with the same request
                // code.
                fromActivity.requestPermissions(permission, requestCode);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-running the check instead of reading grantResults means a permission that is still
        // denied leads straight back into the rationale or settings dialog.
        if (requestCode == 1) {
            if (hasContactsPermission())
                startContactPicker();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (resultCode == Activity.RESULT_OK) {
            // Cancelled or failed picks are only logged, and any request code other than 85 is
            // ignored.
            switch (reqCode) {
                case 85:
                    handlePickedContact(data);
                    break;
                default:
                    return;
            }
        } else {
            // gracefully handle failure
            Log.e("MainActivity", "Failed to pick contact");
            return;
        }
    }

    /**
     * Reads the phone number and display name from the first row of the picked phone data URI,
     * normalises the number and starts ContactUpdateTask on the thread-pool executor. A null
     * cursor does nothing. Any exception, such as a missing column or an empty result, is printed
     * and the update is skipped.
     */
    private void handlePickedContact(Intent data) {
        try {
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String number = cursor.getString(phoneIndex);
                String name = cursor.getString(nameIndex);
                cursor.close();
                // Keep digits only, plus a leading '+'
                number = number.replaceAll("[^\\d+]|(?<=.)\\+", "");

                // The pattern above removes every character except digits and '+', plus any '+'
                // that has a character before it in the raw string. So "+1 (555) 010-2+3" becomes
                // "+155501023", while " +1 555" becomes "1555".
                new ContactUpdateTask(number, name).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the picked contact to the server and mirrors it into the local profile. onPreExecute
     * and onPostExecute run on the UI thread around doInBackground, and responseCode carries the
     * outcome between them. It stays 0 when an exception ends the request and is set to 500 when
     * the client returns null or "timeout".
     */
    private class ContactUpdateTask extends AsyncTask<Void, Void, Void> {
        String contactNumber = "", contactName = "", errorMessage = "";
        int responseCode = 0;
        /**
         * Loaded and updated only on a 200 response, and onPostExecute reads it only in that case.
         */
        UserProfile employeeRecord;

        public ContactUpdateTask(String contactNumber, String contactName) {
            this.contactNumber = contactNumber;
            this.contactName = contactName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The picked values show at once, and the add button is hidden behind the progress bar
            // so a second pick cannot start while this one runs.
            numberText.setText(contactNumber);
            nameText.setText(contactName);
            addContactButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                URL serverUrl = new URL("https://api.example/api/v1/employee/updateemplocation");
                JSONObject objectToSend = new JSONObject();

                // The key store is initialised before both decryptions of the stored user id and
                // token from the "Lithium" preferences.
                KeyStoreCipher.initKeyStore(getApplicationContext());
                objectToSend.put("userId", KeyStoreCipher
                        .decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("userId", "null")));

                JSONObject locationData = new JSONObject();
                locationData.put("emergencyContact", contactNumber);
                locationData.put("emergencyContactName", contactName);

                // Body shape: userId at the top level, with the contact number and name nested
                // under empLocationData.
                objectToSend.put("empLocationData", locationData);

                if (objectToSend.length() != 0) {
                    String serverResponse = JsonHttpClient.sendJsonRequest("POST", serverUrl, objectToSend.toString(), KeyStoreCipher
                            .decryptString(getApplicationContext(), getSharedPreferences("Lithium", Context.MODE_PRIVATE).getString("token", "null")));

                    if (serverResponse != null && serverResponse.equals("timeout")) {
                        responseCode = 500;
                        return null;
                    } else if (serverResponse == null) {
                        responseCode = 500;
                        return null;
                    }

                    Log.d("resp", serverResponse);

                    JSONObject responseObject = new JSONObject(serverResponse);
                    // The outcome comes from the "code" field of the JSON body. A response that is
                    // not JSON, or that lacks the field, throws and leaves responseCode at 0.
                    responseCode = responseObject.getInt("code");

                    // Only a 200 code writes the contact into the profile returned by getProfile.
                    // Any other code keeps the server's "error" text for the toast, or an empty
                    // string when that field is absent.
                    if (responseCode == 200) {
                        //update employeeRecord
                        employeeRecord = AppDatabase.getInstance(getApplicationContext()).userDao().getProfile();
                        employeeRecord.setEmergencyContact(contactNumber);
                        employeeRecord.setEmergencyContactName(contactName);
                        AppDatabase.getInstance(getApplicationContext()).userDao().update(employeeRecord);
                    } else {
                        errorMessage = responseObject.optString("error");
                    }
                }
            } catch (JSONException | MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.INVISIBLE);
            // Any code other than 200 takes the error branch, including 0 after an exception and
            // 500 after a timeout, and then the toast text may be empty.
            if (responseCode == 200) {
                //update ui
                numberText.setText("" + contactNumber);
                nameText.setText(contactName);
                contactCard.setVisibility(View.VISIBLE);

                addContactButton.setText(R.string.change_eme_contact);
                addContactButton.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), R.string.update_contact_success, Toast.LENGTH_LONG).show();

                // Only the first, mandatory contact closes the screen; when a contact already
                // existed, the updated card stays on screen.
                if (contactMandatory) {
                    contactMandatory = false;
                    //Allow back button
                    if (getActionBar() != null) {
                        (getActionBar()).setHomeButtonEnabled(!contactMandatory);
                    }
                    // finish only schedules the close, so HomeLocationActivity can still be
                    // started from here, with "edit" set to true, when the profile reports it
                    // needs a home location.
                    finish();
                    if (employeeRecord.needsHomeLocation()) {
                        Intent intent = new Intent(EmergencyContactActivity.this, HomeLocationActivity.class);
                        intent.putExtra("edit", true);
                        startActivity(intent);
                    }
                }
            } else {
                //show error and enable add button
                addContactButton.setVisibility(View.VISIBLE);
                // The card is hidden because it still shows the picked values from onPreExecute,
                // which the server did not accept.
                contactCard.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }
}
