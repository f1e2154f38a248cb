/*
 * Asks the user whether the app that started this activity for a result may use this API, showing
 * that app's icon and label in a dialog. The OK button starts disabled when the dialog shows and
 * follows the checkbox state after that. OK stores the caller's package through
 * AllowedPackageStore and finishes with RESULT_OK. Cancel or Back finishes with RESULT_CANCELED,
 * and any exception while building the dialog logs it and finishes with no result set.
 */
package app.dorvemex.fast.free.velbenia.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvemex.fast.free.velbenia.R;

public class ConfirmDialog extends Activity implements DialogInterface.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AlertDialog dialog;
    private String callingPackage;
    private Button btn;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // getCallingPackage returns null unless the activity was started with
            // startActivityForResult, so a plain start finishes at once without showing anything.
            callingPackage = getCallingPackage();

            if (callingPackage == null) {
                finish();
                return; // Cannot get calling package
            }

            PackageManager pm = getPackageManager();

            // Throws NameNotFoundException when the package is not installed; the catch below logs
            // it and finishes.
            PackageItemInfo app = pm.getApplicationInfo(callingPackage, 0);

            // A dialog from an earlier resume is replaced, not stacked.
            if (dialog != null) {
                dialog.dismiss();
            }
            View view = View.inflate(this, R.layout.api_confirm, null);
            ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(app.loadIcon(pm));

            ((TextView) view.findViewById(R.id.prompt)).setText(
                    getString(R.string.prompt, app.loadLabel(pm), getString(R.string.app_name)));

            ((CompoundButton) view.findViewById(R.id.check)).setOnCheckedChangeListener(this);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(view);
            alertDialog.setIconAttribute(android.R.attr.alertDialogIcon);
            alertDialog.setTitle(android.R.string.dialog_alert_title);
            alertDialog.setPositiveButton(android.R.string.ok, this);
            alertDialog.setNegativeButton(android.R.string.cancel, this);

            dialog = alertDialog.create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Dialog buttons exist only once the dialog is shown, so the lookup happens
                    // here; btn stays null until then.
                    btn = ConfirmDialog.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // Will be reenabled by the CheckBox
                    btn.setEnabled(false);
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e("OpenVPNVpnConfirm", "onResume", e);
            finish();
        }
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            // The package is saved before finishing, so the caller has already been added to the
            // allowed set when it gets RESULT_OK.
            new AllowedPackageStore(this).addPackage(callingPackage);
            setResult(Activity.RESULT_OK);
            finish();
        }
        if (which == AlertDialog.BUTTON_NEGATIVE) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Relies on btn having been set in onShow, since the checkbox can only be touched inside
        // the shown dialog.
        btn.setEnabled(isChecked);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
