/*
 * Compares a version code published through Firebase Remote Config with the installed app's
 * version code, and tells a listener when the remote one is higher. The Builder gathers a context
 * and an optional listener, and buildAndCheck runs the check straight away. The check reads only
 * values the Remote Config instance already holds and does not fetch new ones.
 */
package jn.app.videoallinone.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpdateChecker{

    public static String updateKey = "is_update";
    public static String versionCodeKey = "version_code";

    private Context context;
    private UpdateListener listener;


    public static Builder builder(Context context){

        return new Builder(context);

    }

    public interface UpdateListener
    {
        void onUpdateAvailable(String version);
    }

    public static class Builder
    {
        private Context context;
        private UpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public UpdateChecker build(){
            return new UpdateChecker(context,listener);
        }

        public UpdateChecker buildAndCheck(){
            final UpdateChecker updateChecker = build();
            updateChecker.checkForUpdate();
            return updateChecker;
        }

    }

    public UpdateChecker(Context context, UpdateListener updateListener){
        this.listener = updateListener;
        this.context = context;
    }

    public void checkForUpdate(){

        try
        {
            com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

            // Nothing happens unless the remote flag is true.
            if (remoteConfig.getBoolean(updateKey))
            {
                String value = remoteConfig.getString(versionCodeKey);

                int currentVersionCode = getVersionCode(context);
                // The remote value must be a plain integer. For example, remote "12" against
                // installed 10 passes "12" to the listener.
                int latestVersionCode = Integer.parseInt(value);

                if (latestVersionCode > currentVersionCode && listener != null)
                {
                    listener.onUpdateAvailable(value);
                }
            }
        }
        catch (Exception e){
        }
    }


    private int getVersionCode(Context context) {

        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            // A reported code of 0 becomes 5. If the package lookup fails, 0 is returned instead.
            if (versionCode == 0)
                versionCode = 5;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }


}
