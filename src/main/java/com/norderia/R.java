package com.norderia;

public final class R {
    public static final class color {
        public static final int AppBackgroundColor=0x7f060000;
        public static final int TextColorBlack=0x7f060001;
        public static final int TextColorWhite=0x7f060002;
        public static final int TextColorBlue=0x7f060003;
        public static final int TextColorGray=0x7f060004;
        public static final int TextColorRed=0x7f060005;
        public static final int BgColor=0x7f060006;
        public static final int transparent_background=0x7f060007;
        public static final int white=0x7f060008;
        public static final int black=0x7f060009;
        public static final int red=0x7f06000a;
        public static final int green=0x7f06000b;
        public static final int blue=0x7f06000c;
        public static final int body_color=0x7f06000d;
        public static final int email_color=0x7f06000e;
        public static final int word_color=0x7f06000f;
    }
    public static final class drawable {
        public static final int close=0x7f020000;
    }
    public static final class style {
        public static final int InputLongNameTextBeforeEdit320x480=0x7f070002;
        public static final int AlipayBGCanvas320x480=0x7f070000;
        public static final int AlipayInputCanvas320x480=0x7f070001;
        public static final int InputLongNameBeforeEditText320x480=0x7f070005;
        public static final int InfoText320x480=0x7f070003;
        public static final int AlipayInputLongNameText320x480=0x7f070004;
        public static final int AlipayInputContentText320x480=0x7f070006;
        public static final int AlipayDealQueryContentText320x480=0x7f070007;
        public static final int AlipayNormalText320x480=0x7f070008;
        public static final int AlipayListInfoMoneyText320x480=0x7f070009;
        public static final int AlipayListInfoCenterText320x480=0x7f07000a;
        public static final int AlipayListInfoLineText320x480=0x7f07000b;
        public static final int AlipayMoneyUnit320x480=0x7f07000c;
        public static final int AlipayInputEditText320x480=0x7f07000d;
        public static final int AlipayLoginPasswordInputEditText320x480=0x7f07000e;
        public static final int AlipayEditText320x480=0x7f07000f;
        public static final int AlipayInfoText320x480=0x7f070013;
        public static final int AlipayMoneyInputEditText320x480=0x7f070010;
        public static final int AlipayNormalButtonStyle320x480=0x7f070011;
        public static final int AlipayRadioButtonStyle320x480=0x7f070012;
        public static final int MyDialog=0x7f070014;
        public static final int Transparent=0x7f070015;
    }
}
