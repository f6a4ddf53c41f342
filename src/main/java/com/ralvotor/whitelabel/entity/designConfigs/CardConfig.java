/*
 * Holds how a content card looks and behaves: colours, layout type, row counts, dimensions, text
 * styles for title, excerpt, byline and date, and feature flags. The Context constructor reads
 * them from one JSON object, most settings in their own try block, so a bad key changes only that
 * setting. Keys read with getString or getInt throw when absent and take the catch value, while
 * opt reads take their own default. Dimensions pass through Helper.dpToPx with the context before
 * being stored. With a null JSON object only status changes, and the other fields keep their
 * declared defaults.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;
import android.view.WindowManager;

import com.ralvotor.whitelabel.entity.CardSourceConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class CardConfig implements java.io.Serializable {

    /**
     * True for any object built by the Context constructor, even from a null JSON object; the
     * no-arg constructor leaves it false.
     */
    public boolean status;

    /**
     * Contains card color hex code in String for complete card
     */
    public String cardBgColor;

    /**
     * Contains Title color hex code in String for complete card
     */
    public String titleFontColor;

    /**
     * Contains Menu color hex code in String for menu view
     */
    public String listingMenuColor;

    /**
     * Card layout type
     */
    public String cardTypeForiPad;

    /**
     * True only when "sr" equals 1.
     */
    private boolean isShapeRound;

    /**
     * Card layout type
     */
    public String cardTypeForiPhone;


    /**
     * Scale type applied to the card image
     */
    public String scaleTypeForImage;


    /**
     * Number of card count in a row/screen in portrait mode
     */
    public int cardCountPortrait = 1;

    /**
     * Number of card count in a row/screen in landscape mode
     */
    public int cardCountLandscape = 2;

    /**
     * Array with left-top-right-bottom margin of card in cardView
     */
    public float[] margin = new float[4];

    /**
     * Array with left-top-right-bottom padding of card in cardView
     */
    public float[] padding = new float[4];

    /**
     * Array with corner radii of Image in cardView
     */
    public float[] imageCardRadius = new float[4];

    /**
     * Array with corner radii of Image in detail card
     */
    public float[] imageDetailCardRadius = new float[4];
    public float shadowRadius;
    public float width;
    public float height;

    public int titleMaxLine;
    public float titleFontSizeiPhone;
    public float titleFontSizeiPad;
    public String titleGravity, byLineGravity, excerptGravity;
    public boolean isExcerptEnable, isCategoryLabel;
    public String excerptFontColor;
    public float excerptFontSizeiPhone;
    public float excerptFontSizeiPad;

    /**
     * isByLineEnable refers for byline
     */
    public boolean isByLineEnable;
    public float bylineFontSizeiPhone;
    public float byLineFontSizeiPad;

    public int tapFontSize;
    public String tapFontColor;
    public String byLineColor, byLineAndDateSeprator, byLinePrefixColor, byLineFontFamily;
    public float cornerRadius;
    public boolean overlay;
    public boolean grayScaleBelow;
    /**
     * No constructor here assigns this field, so it stays null unless a caller sets it.
     */
    public SeparatorConfig separatorConfig;
    public int cardShadow;
    public boolean isShareEnable;

    public String sharingIcon;
    public String listStyle;
    public boolean isDateLabelEnable;
    public String dateFontColor;
    public boolean isCardLabelEnable;
    public String dateFontFamily;
    public float dateFontSizeiPhone;
    public float dateFontSizeiPad;
    public String excerptFontFamily;
    public String imageRatio;
    public boolean isReadTime;
    public boolean isGalleryIconEnable = true;
    public boolean isVideoIconEnable = true;
    private boolean isContextMenu, isHideCardShadow, isHideThumb, isReportSpam;
    private CardSourceConfig sourceConfig;
    private boolean isAutoHeightForCard;

    /**
     * Leaves every field at its declared default: status false, one card in portrait, two in
     * landscape, zeroed dimension arrays, and the gallery and video icon flags true.
     */
    public CardConfig() {
    }

    public int getCardShadow() {
        return cardShadow;
    }

    public CardSourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public boolean isAutoHeightForCard() {
        return isAutoHeightForCard;
    }

    public boolean isContextMenu() {
        return isContextMenu;
    }

    public boolean isHideCardShadow() {
        return isHideCardShadow;
    }

    public boolean isHideThumb() {
        return isHideThumb;
    }

    public boolean isReportSpam() {
        return isReportSpam;
    }

    public boolean isShapeRound() {
        return isShapeRound;
    }

    public void setHideCardShadow(boolean hideCardShadow) {
        isHideCardShadow = hideCardShadow;
    }

    public void setHideThumb(boolean hideThumb) {
        isHideThumb = hideThumb;
    }

    public void setReportSpam(boolean isReport) {
        isReportSpam = isReport;
    }

    /**
     * The context is used even when jsonObject is null, so it must not be null.
     */
    public CardConfig(Context context, JSONObject jsonObject) {
        try {
            status = true;
        } catch (Exception e) {
            status = false;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (jsonObject != null) {

            try {
                // Colours are kept as the raw strings from JSON. Both the card background and the
                // menu colour fall back to "#FFFFFF".
                cardBgColor = jsonObject.getString("bg");
            } catch (Exception e) {
                cardBgColor = "#FFFFFF";
            }
            try {
                listingMenuColor = jsonObject.getString("menu_c");
            } catch (Exception e) {
                listingMenuColor = "#FFFFFF";
            }

            try {
                // The iPad and iPhone layout types both come from the same "type" key and share
                // the "titleThenImage" fallback.
                cardTypeForiPad = jsonObject.getString("type");
            } catch (Exception e) {
                cardTypeForiPad = "titleThenImage";
            }

            isShapeRound = (jsonObject.optInt("sr") == 1);

            try {
                cardTypeForiPhone = jsonObject.getString("type");
            } catch (Exception e) {
                cardTypeForiPhone = "titleThenImage";
            }

            try {
                // Falls back to "CENTER_CROP" when the key is absent. The string is stored as
                // given, without any check against a scale type.
                scaleTypeForImage = jsonObject.getString("scale_type_image");
            } catch (Exception e) {
                scaleTypeForImage = "CENTER_CROP";
            }

            try {
                // Expects "portrait,landscape", so "2,3" gives 2 and 3. A missing key splits into
                // one empty token, and both defaults stay. With "2,x" the first value is stored
                // before the second fails, which leaves portrait 2 and landscape at its default 2.
                // Entries beyond the second are ignored.
                String countSeparated[] = jsonObject.optString("card_count").split(",");
                if (countSeparated != null && countSeparated.length >= 2) {
                    cardCountPortrait = Integer.parseInt(countSeparated[0]);
                    cardCountLandscape = Integer.parseInt(countSeparated[1]);
                }

            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            try {
                // Needs four comma-separated integers in left, top, right, bottom order. Any
                // missing or non-numeric entry resets all four to 5, passed through Helper.dpToPx. The
                // same rule holds for padding and both radius arrays.
                String separateVal[] = jsonObject.getString("m").split(",");
                // For "4,8,4,8" the array holds Helper.dpToPx of 4, 8, 4 and 8 in left, top,
                // right, bottom order.
                margin[0] = Helper.dpToPx(context, Integer.parseInt(separateVal[0]));
                margin[1] = Helper.dpToPx(context, Integer.parseInt(separateVal[1]));
                margin[2] = Helper.dpToPx(context, Integer.parseInt(separateVal[2]));
                margin[3] = Helper.dpToPx(context, Integer.parseInt(separateVal[3]));
            } catch (Exception e) {
                margin[0] = Helper.dpToPx(context, 5f);
                margin[1] = Helper.dpToPx(context, 5f);
                margin[2] = Helper.dpToPx(context, 5f);
                margin[3] = Helper.dpToPx(context, 5f);
            }

            try {
                String separateVal[] = jsonObject.getString("p").split(",");
                padding[0] = Helper.dpToPx(context, Integer.parseInt(separateVal[0]));
                padding[1] = Helper.dpToPx(context, Integer.parseInt(separateVal[1]));
                padding[2] = Helper.dpToPx(context, Integer.parseInt(separateVal[2]));
                padding[3] = Helper.dpToPx(context, Integer.parseInt(separateVal[3]));
            } catch (Exception e) {
                padding[0] = Helper.dpToPx(context, 5f);
                padding[1] = Helper.dpToPx(context, 5f);
                padding[2] = Helper.dpToPx(context, 5f);
                padding[3] = Helper.dpToPx(context, 5f);
            }

            try {
                String separateVal[] = jsonObject.getString("i_cr").split(",");
                imageCardRadius[0] = Helper.dpToPx(context, Integer.parseInt(separateVal[0]));
                imageCardRadius[1] = Helper.dpToPx(context, Integer.parseInt(separateVal[1]));
                imageCardRadius[2] = Helper.dpToPx(context, Integer.parseInt(separateVal[2]));
                imageCardRadius[3] = Helper.dpToPx(context, Integer.parseInt(separateVal[3]));
            } catch (Exception e) {
                imageCardRadius[0] = Helper.dpToPx(context, 5f);
                imageCardRadius[1] = Helper.dpToPx(context, 5f);
                imageCardRadius[2] = Helper.dpToPx(context, 5f);
                imageCardRadius[3] = Helper.dpToPx(context, 5f);
            }

            try {
                String separateVal[] = jsonObject.getString("d_cr").split(",");
                imageDetailCardRadius[0] = Helper.dpToPx(context, Integer.parseInt(separateVal[0]));
                imageDetailCardRadius[1] = Helper.dpToPx(context, Integer.parseInt(separateVal[1]));
                imageDetailCardRadius[2] = Helper.dpToPx(context, Integer.parseInt(separateVal[2]));
                imageDetailCardRadius[3] = Helper.dpToPx(context, Integer.parseInt(separateVal[3]));
            } catch (Exception e) {
                imageDetailCardRadius[0] = Helper.dpToPx(context, 5f);
                imageDetailCardRadius[1] = Helper.dpToPx(context, 5f);
                imageDetailCardRadius[2] = Helper.dpToPx(context, 5f);
                imageDetailCardRadius[3] = Helper.dpToPx(context, 5f);
            }

            try {
                // Each of these dimensions is an integer passed through Helper.dpToPx. A missing
                // or non-numeric key falls back to 10 for the shadow, 320 by 300 for the size, and
                // 5 for the corner radius below, each also passed through Helper.dpToPx.
                shadowRadius = Helper.dpToPx(context, jsonObject.getInt("i_s"));
            } catch (Exception e) {
                shadowRadius = Helper.dpToPx(context, 10f);
            }

            try {
                width = Helper.dpToPx(context, jsonObject.getInt("w"));
            } catch (Exception e) {
                width = Helper.dpToPx(context, 320f);
            }

            try {
                height = Helper.dpToPx(context, jsonObject.getInt("h"));
            } catch (Exception e) {
                height = Helper.dpToPx(context, 300f);
            }

            try {
                // A missing "excerpt" object makes Helper.getBooleanFromJson receive null. Whatever it returns or
                // throws decides the flag, and a throw gives false.
                isExcerptEnable = Helper.getBooleanFromJson(jsonObject.optJSONObject("excerpt"), "s");
            } catch (Exception e) {
                isExcerptEnable = false;
            }

            try {
                isCategoryLabel = (jsonObject.optInt("isCatLabel") == 1);
            } catch (Exception e) {
                isCategoryLabel = false;
            }

            try {
                // When "excerpt" is absent, optJSONObject returns null and each nested read
                // throws, so colour, both sizes and gravity take their catch values. When
                // "excerpt" is present but lacks "ta", optString gives an empty gravity rather
                // than "l".
                excerptFontColor = jsonObject.optJSONObject("excerpt").getString("fc");
            } catch (Exception e) {
                excerptFontColor = "#000000";
            }

            try {
                // The phone and tablet sizes read the same "fs" value and differ only in their
                // fallbacks: 16 versus 18 here, 18 versus 22 for the title, and 12 versus 13 for
                // byline and date.
                excerptFontSizeiPhone = jsonObject.optJSONObject("excerpt").getInt("fs");
            } catch (Exception e) {
                excerptFontSizeiPhone = 16;
            }

            try {
                excerptFontSizeiPad = jsonObject.optJSONObject("excerpt").getInt("fs");
            } catch (Exception e) {
                excerptFontSizeiPad = 18;
            }

            try {
                excerptGravity = jsonObject.optJSONObject("excerpt").optString("ta");
            } catch (Exception e) {
                excerptGravity = "l";
            }

            try {
                // The "t" object follows the same rule as "excerpt": if it is missing, every title
                // setting takes its catch value, including a maximum of 3 lines.
                titleFontColor = jsonObject.optJSONObject("t").getString("fc");
            } catch (Exception e) {
                titleFontColor = "#000000";
            }

            try {
                titleFontSizeiPhone = jsonObject.optJSONObject("t").getInt("fs");
            } catch (Exception e) {
                titleFontSizeiPhone = 18.0f;
            }

            try {
                titleFontSizeiPad = jsonObject.optJSONObject("t").getInt("fs");
            } catch (Exception e) {
                titleFontSizeiPad = 22.0f;
            }

            try {
                // With "t" present, a missing "ml" still gives 3 through the optInt default.
                titleMaxLine = jsonObject.optJSONObject("t").optInt("ml", 3);
            } catch (Exception e) {
                titleMaxLine = 3;
            }

            try {
                titleGravity = jsonObject.optJSONObject("t").optString("ta");
            } catch (Exception e) {
                titleGravity = "l";
            }

            // Byline alignment comes from the "ta" key inside "by". It is an empty string when
            // "by" exists without "ta", and "l" when "by" is missing.
            try {
                byLineGravity = jsonObject.optJSONObject("by").optString("ta");
            } catch (Exception e) {
                byLineGravity = "l";
            }

            try {
                // A throw from Helper.getBooleanFromJson turns the byline on here, whereas the
                // excerpt flag turns off in the same case.
                isByLineEnable = Helper.getBooleanFromJson(jsonObject.optJSONObject("by"), "s");
            } catch (Exception e) {
                isByLineEnable = true;
            }

            try {
                // byLineColor and byLinePrefixColor both come from the "fc" key inside "by", so
                // they are always equal after parsing, with "#888888" when the read fails.
                byLineColor = jsonObject.optJSONObject("by").getString("fc");
            } catch (Exception e) {
                byLineColor = "#888888";
            }

            try {
                // The font family "fn" sits inside "by", unlike the date and excerpt families,
                // which are top-level keys.
                byLineFontFamily = jsonObject.optJSONObject("by").getString("fn");
            } catch (Exception ignored) {
                byLineFontFamily = "HelveticaNeue-Light";
            }

            try {
                bylineFontSizeiPhone = jsonObject.optJSONObject("by").getInt("fs");
            } catch (Exception e) {
                bylineFontSizeiPhone = 12;
            }

            try {
                byLineFontSizeiPad = jsonObject.optJSONObject("by").getInt("fs");
            } catch (Exception e) {
                byLineFontSizeiPad = 13;
            }

            try {
                // A missing "tap_fs" gives 0 and a missing "tap_fc" gives an empty string, because
                // opt reads return their defaults instead of throwing.
                tapFontSize = jsonObject.optInt("tap_fs");
            } catch (Exception e) {
                tapFontSize = 12;
            }

            try {
                tapFontColor = jsonObject.optString("tap_fc");
            } catch (Exception e) {
                tapFontColor = "#ffffff";
            }

            try {
                // The separator placed between byline and date is " | " when "by" or its "sp" key
                // is missing.
                byLineAndDateSeprator = jsonObject.optJSONObject("by").getString("sp");
            } catch (Exception e) {
                byLineAndDateSeprator = " | ";
            }

            try {
                byLinePrefixColor = jsonObject.optJSONObject("by").getString("fc");
            } catch (Exception e) {
                byLinePrefixColor = "#888888";
            }
            try {
                cornerRadius = Helper.dpToPx(context, jsonObject.getInt("cr"));
            } catch (Exception e) {
                cornerRadius = Helper.dpToPx(context, 5f);
            }

            // Only the value 1 turns the overlay on; an absent key reads as 0, which leaves it
            // off.
            overlay = jsonObject.optInt("overlay_transformation", 0) == 1;

            // Any non-zero value, and an absent key, keep the grayscale effect on; only an
            // explicit 0 turns it off.
            grayScaleBelow = jsonObject.optInt("grey_scale_below", 1) != 0;

            // The same "cs" key also feeds isHideCardShadow below through Helper.getBooleanFromJson. One value
            // therefore drives both the shadow level and the hide flag.
            cardShadow = jsonObject.optInt("cs", 2);

            // An absent key counts as 1, so the context menu is on unless the JSON gives another
            // value.
            isContextMenu = jsonObject.optInt("is_context_menu", 1) == 1;

            try {
                isShareEnable = Helper.getBooleanFromJson(jsonObject, "share");
            } catch (Exception e) {
                isShareEnable = false;
            }

            try {
                // optBoolean falls back to true when the key is missing or not a boolean, so both
                // icons show by default.
                isGalleryIconEnable = jsonObject.optBoolean("isGalleyIcon", true);
            } catch (Exception e) {
                isGalleryIconEnable = true;
            }

            try {
                isVideoIconEnable = jsonObject.optBoolean("isVideoIcon", true);
            } catch (Exception e) {
                isVideoIconEnable = true;
            }

            try {
                isHideThumb = Helper.getBooleanFromJson(jsonObject, "is_hide_thumb");
            } catch (Exception e) {
                isHideThumb = false;
            }

            try {
                isHideCardShadow = Helper.getBooleanFromJson(jsonObject, "cs");
            } catch (Exception e) {
                isHideCardShadow = false;
            }

            listStyle = jsonObject.optString("list_style");

            try {
                sharingIcon = jsonObject.getString("sharingIcon");
            } catch (Exception e) {
                // A missing "sharingIcon" leaves an empty name rather than null.
                sharingIcon = "";
            }

            try {
                // Like the date colour and sizes below, this flag comes from the nested "date"
                // object. A throw from Helper.getBooleanFromJson leaves the date label on.
                isDateLabelEnable = Helper.getBooleanFromJson(jsonObject.optJSONObject("date"), "s");
            } catch (Exception e) {
                isDateLabelEnable = true;
            }

            try {
                dateFontColor = jsonObject.optJSONObject("date").getString("fc");
            } catch (Exception e) {
                dateFontColor = "#FF5600";
            }

            try {
                isCardLabelEnable = Helper.getBooleanFromJson(jsonObject, "isCardLabelEnable");
            } catch (Exception e) {
                isCardLabelEnable = false;
            }

            try {
                dateFontFamily = jsonObject.getString("dateFontFamily");
            } catch (Exception e) {
                dateFontFamily = "HelveticaNeue-Light";
            }

            try {
                dateFontSizeiPhone = jsonObject.optJSONObject("date").getInt("fs");
            } catch (Exception e) {
                dateFontSizeiPhone = 12;
            }

            try {
                dateFontSizeiPad = jsonObject.optJSONObject("date").getInt("fs");
            } catch (Exception e) {
                dateFontSizeiPad = 13;
            }

            try {
                excerptFontFamily = jsonObject.getString("excerptFontFamily");
            } catch (Exception e) {
                excerptFontFamily = "RobotoCondensed-Light";
            }

            // Empty string when "ir" is absent, which is the same rule that "list_style" follows
            // above.
            imageRatio = jsonObject.optString("ir");

            try {
                // Read time is shown only for the value 1, and an absent key reads as 0.
                isReadTime = jsonObject.optInt("is_read_time", 0) == 1;
            } catch (Exception e) {
                isReadTime = false;
            }

            // Auto height is enabled only for the value 1.
            isAutoHeightForCard = jsonObject.optInt("is_height_auto") == 1;

            // Always built, even without a "src" object, in which case the constructor receives
            // null. getSourceConfig returns null only after the no-arg constructor.
            sourceConfig = new CardSourceConfig(jsonObject.optJSONObject("src"));

            // An absent key counts as 1, so spam reporting stays on unless the JSON gives another
            // value.
            setReportSpam(jsonObject.optInt("is_report_spam", 1) == 1);

        }

    }
}
