/*
 * Hosts a two-page ViewPager whose first page is a MainActivity2 fragment and whose second is a
 * LogFragment, after a set of startup checks in onCreate. The checks compare the package name and
 * label with decoded constants, look for any of nine substrings in the lowercased build
 * properties, ask RootDetector, and compare the signing certificate's subject and issuer with a
 * decoded string resource. A failed check calls finish(); a certificate mismatch also sets a flag
 * in the config store and finishes after five seconds. The same checks appear in several methods
 * and again inline in onCreate, and all of them run every time.
 */
package dev.dalvidor.tctunnel.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import boot.Bootstrap;

import app.main.LogFragment;
import app.main.MainActivity2;

import prefs.PrefsHelper;

import setup.ActivitySetup;

import app.tunnel.AppConstants2;

import app.tunnel2.ConfigFiles;
import app.tunnel2.ConfigStore;
import app.tunnel2.RootDetector;

import dev.dalvidor.tctunnel.R;
import dev.dalvidor.tctunnel.VpnApp;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class MainActivity extends AppCompatActivity {
    ViewPager viewPager;
    MainPagerAdapter pagerAdapter;

    /**
     * Static, so every instance shares it; it is set from PrefsHelper on each onCreate and is null
     * before the first one.
     */
    public static SharedPreferences preferences;

    /**
     * Back never finishes this activity: it starts the home screen in a new task, so this activity
     * stays in its task.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs three checks in order: package name and label, build properties and root, then the
     * signing certificate. finish() only requests closing and returns, so every later check still
     * runs after an earlier one has failed.
     */
    protected void checkSignature() {
        PackageManager pm;
        X509Certificate originalCert;


        String packageName =  getPackageName();
        String labelName =  getApplicationInfo().loadLabel(getPackageManager()).toString();
        // The two ifs are independent, so a wrong package name and a wrong label each call
        // finish().
        if(!packageName.equals(AppConstants2.decode(AppConstants2.PACKAGE_NAME))) {
            MainActivity.this.finish();
        } if(!(labelName.equals(AppConstants2.decode(AppConstants2.APP_LABEL)))) {
            MainActivity.this.finish();
        }

        // Any exception thrown by the build or root checks is caught and ignored, and the method
        // carries on to the certificate check.
        try{
            // Seven build fields are joined and lowercased, then matched by substring, so a match
            // in any one field fails the check; for example a HARDWARE value containing x86 is
            // enough.
            String buildInfo =  (android.os.Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
            if(buildInfo.contains("generic") || buildInfo.contains("unknown") || buildInfo.contains("emulator") || buildInfo.contains("sdk") || buildInfo.contains("genymotion")
                    || buildInfo.contains("x86") || buildInfo.contains("goldfish") || buildInfo.contains("test-keys") || buildInfo.contains("vmos")) {
                MainActivity.this.finish();
            }
            if(RootDetector.isRooted()) {
                MainActivity.this.finish();
            }
        }catch(Exception e){

        }

        pm = getPackageManager();
        try {
            // If the app's own package cannot be looked up, the NameNotFoundException is ignored
            // and no certificate check happens.
            ApplicationInfo info = MainActivity.this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] rawCertBytes = null;
            // The app's own entry is found by scanning every installed package by name; if none
            // matches, rawCertBytes stays null and the certificate comparisons are skipped.
            for(PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                if(packageInfo.packageName.equals(info.packageName)) {
                    // Only the first signature is compared; any further signers are not checked.
                    rawCertBytes = packageInfo.signatures[0].toByteArray();
                    break;
                }
            }
            try {
                if(rawCertBytes != null) {
                    // A parse failure raises CertificateException, which is printed and skips both
                    // comparisons.
                    originalCert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(rawCertBytes));
                    // Subject and issuer are each compared as DN strings with the same decoded
                    // resource string, so a certificate passes only if both equal it exactly.
                    if (!originalCert.getSubjectDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        // new Handler() binds to the calling thread's looper, here the main
                        // thread, so finish() runs there five seconds later even if the activity
                        // has already finished; a subject mismatch and an issuer mismatch each
                        // post their own delayed finish.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                    if (!originalCert.getIssuerDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                }
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {}
    }

    /**
     * Repeats only the package-name and label comparison from checkSignature, with the same
     * independent ifs.
     */
    protected void checkPackageName() {

        String packageName =  getPackageName();
        String labelName =  getApplicationInfo().loadLabel(getPackageManager()).toString();
        if(!packageName.equals(AppConstants2.decode(AppConstants2.PACKAGE_NAME))) {
            MainActivity.this.finish();
        } if(!(labelName.equals(AppConstants2.decode(AppConstants2.APP_LABEL)))) {
            MainActivity.this.finish();
        }
    }

    /**
     * Runs the same three checks as checkSignature in the same order; a failure here calls
     * finish() again and, for the certificate, posts further delayed finishes.
     */
    protected void checkTampering() {

        String packageName =  getPackageName();
        String labelName =  getApplicationInfo().loadLabel(getPackageManager()).toString();
        if(!packageName.equals(AppConstants2.decode(AppConstants2.PACKAGE_NAME))) {
            MainActivity.this.finish();
        } if(!(labelName.equals(AppConstants2.decode(AppConstants2.APP_LABEL)))) {
            MainActivity.this.finish();
        }

        try{
            String buildInfo =  (android.os.Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
            if(buildInfo.contains("generic") || buildInfo.contains("unknown") || buildInfo.contains("emulator") || buildInfo.contains("sdk") || buildInfo.contains("genymotion")
                    || buildInfo.contains("x86") || buildInfo.contains("goldfish") || buildInfo.contains("test-keys") || buildInfo.contains("vmos")) {
                MainActivity.this.finish();
            }
            if(RootDetector.isRooted()) {
                MainActivity.this.finish();
            }
        }catch(Exception e){
        }


        PackageManager pm;
        X509Certificate originalCert;

        pm = getPackageManager();
        try {
            ApplicationInfo info = MainActivity.this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] rawCertBytes = null;
            for(PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                if(packageInfo.packageName.equals(info.packageName)) {
                    rawCertBytes = packageInfo.signatures[0].toByteArray();
                    break;
                }
            }
            try {
                if(rawCertBytes != null) {
                    originalCert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(rawCertBytes));
                    if (!originalCert.getSubjectDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                    if (!originalCert.getIssuerDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                }
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {}
    }

    /**
     * Another copy of the three checks in checkSignature; a rule change has to be made in each
     * copy and in the inline block of onCreate for them to stay consistent.
     */
    protected void checkEnvironment() {

        String packageName =  getPackageName();
        String labelName =  getApplicationInfo().loadLabel(getPackageManager()).toString();
        if(!packageName.equals(AppConstants2.decode(AppConstants2.PACKAGE_NAME))) {
            MainActivity.this.finish();
        } if(!(labelName.equals(AppConstants2.decode(AppConstants2.APP_LABEL)))) {
            MainActivity.this.finish();
        }

        try{
            String buildInfo =  (android.os.Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
            if(buildInfo.contains("generic") || buildInfo.contains("unknown") || buildInfo.contains("emulator") || buildInfo.contains("sdk") || buildInfo.contains("genymotion")
                    || buildInfo.contains("x86") || buildInfo.contains("goldfish") || buildInfo.contains("test-keys") || buildInfo.contains("vmos")) {
                MainActivity.this.finish();
            }
            if(RootDetector.isRooted()) {
                MainActivity.this.finish();
            }
        }catch(Exception e){
        }

        PackageManager pm;
        X509Certificate originalCert;

        pm = getPackageManager();
        try {
            ApplicationInfo info = MainActivity.this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] rawCertBytes = null;
            for(PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                if(packageInfo.packageName.equals(info.packageName)) {
                    rawCertBytes = packageInfo.signatures[0].toByteArray();
                    break;
                }
            }
            try {
                if(rawCertBytes != null) {
                    originalCert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(rawCertBytes));
                    if (!originalCert.getSubjectDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                    if (!originalCert.getIssuerDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                }
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Constructed before getPrefs is read; the instance itself is not kept.
        new PrefsHelper(this, "");
        preferences = PrefsHelper.getPrefs();

        // Runs before super.onCreate and before the layout is set.
        ActivitySetup.apply(this);

        super.onCreate(savedInstanceState);

        // getSupportActionBar() must return non-null here; its setters and hide() are called on it
        // without a check.
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.hide();

        // The layout must be set before findViewById looks up the pager below.
        setContentView(R.layout.activity_main);

        // All four checks run even when an earlier one calls finish(), so a mismatch can request
        // finish() several times and, for the certificate, post up to six delayed finishes from
        // these methods alone.
        checkPackageName();
        checkSignature();
        checkTampering();
        checkEnvironment();

        // From here on this thread may do disk and network work without StrictMode penalties,
        // which covers Bootstrap.start and writeConfig below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // Fifth copy of the build and root check, now run after StrictMode is relaxed.
            String buildInfo = (android.os.Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
            if (buildInfo.contains("generic") || buildInfo.contains("unknown") || buildInfo.contains("emulator") || buildInfo.contains("sdk") || buildInfo.contains("genymotion")
                    || buildInfo.contains("x86") || buildInfo.contains("goldfish") || buildInfo.contains("test-keys") || buildInfo.contains("vmos")) {
                MainActivity.this.finish();
            }
            if(RootDetector.isRooted()) {
                MainActivity.this.finish();
            }
        }catch(Exception e){

        }

        PackageManager pm;
        X509Certificate originalCert;

        pm = getPackageManager();
        try {
            ApplicationInfo info = MainActivity.this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] rawCertBytes = null;
            for(PackageInfo packageInfo : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                if(packageInfo.packageName.equals(info.packageName)) {
                    rawCertBytes = packageInfo.signatures[0].toByteArray();
                    break;
                }
            }
            try {
                if(rawCertBytes != null) {
                    originalCert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(rawCertBytes));
                    // Inline copy of the certificate check; a mismatch sets the config flag again
                    // and posts one more delayed finish per mismatching field.
                    if (!originalCert.getSubjectDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                    if (!originalCert.getIssuerDN().toString().equals(MainActivity2.convertToUtf8(AppConstants2.decode(VpnApp.getAppResources().getString(R.string._33))))) {
                        ConfigStore.defaultInstance.setJxF(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.finish();
                            }
                        }, 5000);
                    }
                }
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        } catch (PackageManager.NameNotFoundException e) {}

        // Bootstrap.start is called only while Bootstrap.started is false, so a recreated activity
        // in the same process skips it once that flag is set.
        if(!Bootstrap.started) Bootstrap.start();

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Writes the same fixed client config text on every onCreate, after the pager is set up.
        ConfigFiles.writeConfig(this, "client\nauth-user-pass\n<ca>momoland</ca>");


    }

    /**
     * FragmentPagerAdapter calls getItem only for a position whose fragment is not already in the
     * FragmentManager, so a new fragment is not built on every swipe.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the main page; any other position gives the log page.
            if (position == 0)
                return new MainActivity2();
            else
                return new LogFragment();
        }

        @Override
        public int getCount() {
            // Limits the pager to positions 0 and 1.
            return 2;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read and discarded, so no item is handled here and every selection goes to the
        // superclass.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }



}
