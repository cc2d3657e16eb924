package com.meldenex.com;

import android.content.Context;
import android.widget.Toast;

public class Market225217 {

    @SuppressWarnings({"deprecation"})
    public void runIntent(Context context) {

        Context appContext = context.getApplicationContext();
        String url = appContext.getResources().getString(R.string.Market225217_sublink);

        if (DeviceUtils.isAmazonDevice()) {
            String appId = DeviceUtils.extractAppId(url);
            // An empty app id ends with a toast and no link.
            if (appId.length() > 0) {

                String marketUri = "amzn://apps/" + appId;
                String fallbackUri = "http://www.amazon.com/gp/mas/dl/" + appId;
                DeviceUtils.openMarketLink(context, marketUri, fallbackUri);

            } else {

                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();

            }
        } else if (DeviceUtils.usesAlternateStore()) {

            String marketUri = DeviceUtils.getAlternateStoreUri(context, url);
            // A null or empty alternate URI is ignored silently.
            if (marketUri != null && !marketUri.equals("")) {

                DeviceUtils.openMarketLink(context, marketUri, marketUri);

            }

        } else {
            String appMarketUri = "market://" + url;
            String webUri;
            // "details?" and "developer?" links fall back under the store's apps path, "dev?"
            // links use https, and any other prefix goes under the store root.
            if (url.startsWith("details?") || url.startsWith("developer?"))
                webUri = "http://play.google.com/store/apps/" + url;
            else if (url.startsWith("dev?"))
                webUri = "https://play.google.com/store/apps/" + url;
            else
                webUri = "http://play.google.com/store/" + url;
            DeviceUtils.openMarketLink(context, appMarketUri, webUri);
        }
    }

}
