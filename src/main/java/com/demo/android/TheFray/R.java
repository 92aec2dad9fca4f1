package com.demo.android.TheFray;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
        /** advanced customization options */
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int secondaryTextColor=0x7f010002;
        /** optional data targeting keywords for more relevant ad targeting 
             If this value is not specified, the internal keywords are used. 
         */
        public static final int keywords=0x7f010003;
        /** optional refresh interval in milliseconds to change the ad periodically */
        public static final int refreshInterval=0x7f010004;
    }
    public static final class drawable {
        public static final int album_art=0x7f020000;
        public static final int back=0x7f020001;
        public static final int back_focus=0x7f020002;
        public static final int background=0x7f020003;
        public static final int delete=0x7f020004;
        public static final int delete2=0x7f020005;
        public static final int delete_button=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int middle=0x7f020008;
        public static final int more=0x7f020009;
        public static final int more_focus=0x7f02000a;
        public static final int next=0x7f02000b;
        public static final int next_focus=0x7f02000c;
        public static final int next_page=0x7f02000d;
        public static final int play=0x7f02000e;
        public static final int play_focus=0x7f02000f;
        public static final int pre_page=0x7f020010;
        public static final int set_focus=0x7f020011;
        public static final int set_ringtone=0x7f020012;
        public static final int stop=0x7f020013;
        public static final int stop_focus=0x7f020014;
        public static final int turn_to_page=0x7f020015;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f060000;
        public static final int ringtonglist02=0x7f060001;
        public static final int tablelayout1=0x7f060002;
        public static final int txtArtist=0x7f060003;
        public static final int txtAlbum=0x7f060004;
        public static final int txtSong=0x7f060005;
        public static final int listSong=0x7f060006;
        public static final int ad=0x7f060007;
        public static final int moreRingtone=0x7f060008;
        public static final int previousPage=0x7f060009;
        public static final int nextPage=0x7f06000a;
        public static final int turnToPage=0x7f06000b;
        public static final int edit_page=0x7f06000c;
        public static final int page=0x7f06000d;
        public static final int backRingtone=0x7f06000e;
        public static final int playRingtone=0x7f06000f;
        public static final int stopRingtone=0x7f060010;
        public static final int nextRingtone=0x7f060011;
        public static final int setRingtone=0x7f060012;
        public static final int delete_ringtone=0x7f060013;
        public static final int splashscreen=0x7f060014;
        public static final int ringtoneitem=0x7f060015;
        public static final int ringtonelist=0x7f060016;
        public static final int file_container=0x7f060017;
        public static final int ringtone_name=0x7f060018;
        public static final int ringtone_delete_button=0x7f060019;
    }
    public static final class layout {
        public static final int list=0x7f030000;
        public static final int main=0x7f030001;
        public static final int ringtone_item=0x7f030002;
        public static final int ringtone_list=0x7f030003;
        public static final int ringtone_list_item=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int enter_right_number=0x7f040004;
        public static final int hello=0x7f040000;
        public static final int str_downloaddialog_body=0x7f040003;
        public static final int str_startdialog_body=0x7f040002;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor com.admob.android.ads:backgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords com.admob.android.ads:keywords}</code></td><td>optional data targeting keywords for more relevant ad targeting If this value is not specified, the internal keywords are used.</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor com.admob.android.ads:primaryTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval com.admob.android.ads:refreshInterval}</code></td><td>optional refresh interval in milliseconds to change the ad periodically</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor com.admob.android.ads:secondaryTextColor}</code></td><td></td></tr>
           </table>
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_secondaryTextColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /** <p>This symbol is the offset where the {@link com.demo.android.TheFray.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]type:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          @attr name com.admob.android.ads:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.demo.android.TheFray.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>May be a string value, using '\\;' to escape characters such as '\\n' or '\\uxxxx' for a unicode character.
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]type:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          @attr description
          optional data targeting keywords for more relevant ad targeting
              If this value is not specified, the internal keywords are used.
          @attr name com.admob.android.ads:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link com.demo.android.TheFray.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]type:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          @attr name com.admob.android.ads:primaryTextColor
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.demo.android.TheFray.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>May be an integer value, such as "<code>100</code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]type:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          @attr description
          optional refresh interval in milliseconds to change the ad periodically
          @attr name com.admob.android.ads:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link com.demo.android.TheFray.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          <p>This may also be a reference to a resource (in the form
          "<code>@[+][<i>package</i>:]type:<i>name</i></code>") or
          theme attribute (in the form
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
          containing a value of this type.
          @attr name com.admob.android.ads:secondaryTextColor
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
}
