package zalnovex.cooktimer;

public final class R {
  public static final class attr {
    public static final int adSize=0x7f010000;
    public static final int adUnitId=0x7f010001;
  }
  public static final class drawable {
    public static final int btnreset=0x7f020000;
    public static final int btnstart=0x7f020001;
    public static final int btnstop=0x7f020002;
    public static final int config=0x7f020003;
    public static final int logout=0x7f020004;
    public static final int sczalka=0x7f020005;
    public static final int sekund=0x7f020006;
    public static final int szklo=0x7f020007;
    public static final int tarcza=0x7f020008;
    public static final int timer_ico_h=0x7f020009;
    public static final int tlo=0x7f02000a;
  }
  public static final class id {
    public static final int AdsLayout=0x7f06000f;
    public static final int BANNER=0x7f060000;
    public static final int Button01=0x7f06000e;
    public static final int FrameLayout01=0x7f060009;
    public static final int IAB_BANNER=0x7f060002;
    public static final int IAB_LEADERBOARD=0x7f060003;
    public static final int IAB_MRECT=0x7f060001;
    public static final int ImageGlass=0x7f06000b;
    public static final int ImageLayout=0x7f06000c;
    public static final int ImageMain=0x7f06000d;
    public static final int LinearLayout01=0x7f060011;
    public static final int OkButton=0x7f060016;
    public static final int RateButton=0x7f060015;
    public static final int RateDialogCheckBox=0x7f060017;
    public static final int TextView01=0x7f060005;
    public static final int TextView02=0x7f060007;
    public static final int imageSekund=0x7f06000a;
    public static final int layout_root=0x7f060010;
    public static final int linearLayout1=0x7f060014;
    public static final int mProgressText=0x7f060006;
    public static final int mTrackingText=0x7f060008;
    public static final int mainLayout=0x7f060004;
    public static final int popupTitle=0x7f060012;
    public static final int popupValue=0x7f060013;
  }
  public static final class layout {
    public static final int main=0x7f030000;
    public static final int modern=0x7f030001;
    public static final int rate_dialog=0x7f030002;
  }
  public static final class raw {
    public static final int alarm=0x7f050000;
    public static final int click=0x7f050001;
    public static final int tick=0x7f050002;
  }
  public static final class string {
    public static final int PrefBlinkingLEDDesc=0x7f070009;
    public static final int PrefBlinkingLEDTitle=0x7f070008;
    public static final int PrefClickSoundDesc=0x7f070007;
    public static final int PrefClickSoundTitle=0x7f070006;
    public static final int PrefClickingVolumeDesc=0x7f07000b;
    public static final int PrefClickingVolumeTitle=0x7f07000a;
    public static final int PrefLights=0x7f070003;
    public static final int PrefSounds=0x7f070002;
    public static final int PrefSpeakingClockDecs=0x7f070005;
    public static final int PrefSpeakingClockTitle=0x7f070004;
    public static final int PrefVolumeDesc=0x7f07000d;
    public static final int PrefVolumeTitle=0x7f07000c;
    public static final int app_name=0x7f070001;
    public static final int btnClose=0x7f070018;
    public static final int hello=0x7f070000;
    public static final int lblNoSynthesis=0x7f07000f;
    public static final int lblPleaseWait=0x7f07000e;
    public static final int mnuFinish=0x7f070010;
    public static final int mnuPreferences=0x7f070011;
    public static final int rsBtnRate=0x7f070016;
    public static final int rsChbDoNotShowAgain=0x7f070017;
    public static final int rsMessage=0x7f070014;
    public static final int rs_Title=0x7f070015;
    public static final int tstRESET=0x7f070013;
    public static final int tstSTARTED=0x7f070012;
  }
  public static final class styleable {
    /** Attributes that can be used with a com_google_ads_AdView.
       @see #com_google_ads_AdView_adSize
       @see #com_google_ads_AdView_adUnitId
     */
    public static final int[] com_google_ads_AdView = {
      0x7f010000, 0x7f010001
    };
    /**
      <p>This symbol is the offset where the {@link zalnovex.cooktimer.R.attr#adSize}
      attribute's value can be found in the {@link #com_google_ads_AdView} array.

      @attr name zalnovex.cooktimer:adSize
    */
    public static final int com_google_ads_AdView_adSize = 0;
    /**
      <p>This symbol is the offset where the {@link zalnovex.cooktimer.R.attr#adUnitId}
      attribute's value can be found in the {@link #com_google_ads_AdView} array.

      @attr name zalnovex.cooktimer:adUnitId
    */
    public static final int com_google_ads_AdView_adUnitId = 1;
  }
  public static final class xml {
    public static final int preferences=0x7f040000;
  }
}
