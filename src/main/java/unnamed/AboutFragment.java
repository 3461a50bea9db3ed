/*
 * Shows an about screen with the app's version, a support email address and a support phone
 * number, and turns taps on the last two into an email or a phone call. Views are looked up in
 * onCreateView and filled and wired in onViewCreated, so onClick depends on that order. A tap on
 * the phone number checks the CALL_PHONE permission first. If it is granted, the call starts at
 * once. Otherwise the permission is requested with request code 1, and onRequestPermissionsResult
 * places the call or shows a toast once the user answers.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.optimumbrewlab.birthdayphotoeditor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AboutFragment extends BaseFragment implements View.OnClickListener {

    private TextView verCode;
    private TextView abtEmail;
    private TextView abtPhn;

    /**
     * Starts ACTION_CALL straight to the support number. It is reached only after CALL_PHONE is
     * found granted, either in onClick or in the permission result.
     */
    private void callSupport() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+1 555 0100"));
        startActivity(intent);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the title here relies on BaseFragment.onAttach having already stored the host
        // activity, which runs before onCreate in the fragment lifecycle.
        setToolbarTitle(R.string.drawer_about_us);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        this.abtPhn = view.findViewById(R.id.abtPhn);
        this.abtEmail = view.findViewById(R.id.abtEmail);
        this.verCode = view.findViewById(R.id.verCode);
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppInfo detail = new AppInfo(getActivity());

        // The version number comes from an AppInfo built on the host activity and is shown after a
        // fixed label.
        verCode.setText("Version: " + detail.getVersionCode());
        abtEmail.setText("support@app.example");
        abtPhn.setText("+1 555 0100");

        abtEmail.setOnClickListener(this);
        abtPhn.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.abtEmail:
                AppUtils.sendEmail(getActivity(), "support@app.example", "", "");
                return;
            case R.id.abtPhn:
                List<String> permissionsNeeded = new ArrayList<>();
                // The list can hold at most one entry, so a non-empty list means CALL_PHONE is
                // missing and must be requested before calling.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.CALL_PHONE);
                    shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
                }

                if (permissionsNeeded.size() > 0) {
                    // Request code 1 matches the case handled in onRequestPermissionsResult, where
                    // the call is placed once the user answers.
                    requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 1);
                } else {
                    callSupport();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                Map<String, Integer> permissionResultMap = new HashMap<>();
                // Seeded so the lookup below never returns null and unboxes safely. Real results
                // overwrite this entry; a cancelled request, with no results, counts as denied.
                permissionResultMap.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_DENIED);
                // The loop pairs permissions and grantResults by index, so it relies on both
                // arrays having the same length, as the platform delivers them.
                for (int i = 0; i < permissions.length; i++) {
                    permissionResultMap.put(permissions[i], grantResults[i]);
                }
                if (permissionResultMap.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    callSupport();
                    return;
                } else {
                    // A denial, including a cancelled request, ends with a short toast and no
                    // call.
                    Toast.makeText(getActivity().getApplicationContext(), R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Immersive mode is applied again on every resume, so it is restored each time the
        // fragment returns to the foreground, for example after the permission prompt or the
        // dialer.
        SystemUiHelper.enableImmersiveMode(getActivity());
    }
}
