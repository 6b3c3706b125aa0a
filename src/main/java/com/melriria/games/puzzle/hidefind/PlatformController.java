/*
 * Services the shared game code asks of the host platform: notifications, banner, interstitial and
 * rewarded-video ads, in-app purchases, sharing, reviews, email and tokens. Puzzle receives an
 * implementation in its constructor, and in create it passes it to Main and calls puzzle and then
 * initPurchase on it.
 */
package com.melriria.games.puzzle.hidefind;

public interface PlatformController
{
    void   notification(String title,String text,int delay);
    String getFirebaseToken();
    void   requestReview();
    void   setOnBannerLoadAction(Runnable onBannerLoad);
    void   clearScheduledNotification();
    void   showVideoAd();
    boolean hasVideoReward();
    void   requestVideoAd();
    void   clearNotifications();
    void   showInterstital(Runnable onClosed);
    void    loadInterstital();
    void    initPurchase();
    void    puzzle(Puzzle puzzle);
    void    share(String shareText);
    void    shareApp(String title,String desc);
    void    resetAdTime();
    void    loadBannerAd();
    void    showBannerAd();
    void    hideBannerAd();
    String  getToken();
    String  getUserID();
    String  getProductPrice(String sku);
    void    startPurchase(String sku);
    boolean queryProducts(int numberOfSkus,int numberOfSubs);
    void    sendEmail();
    void    haltApplication();
    void    restoreIAP();
    void    disconnectGoogle();
}
