/*
 * Renders the whole HTML page of the built-in web server as one string. build() writes the head
 * with the Angular Material scripts and styles, then walks the elements of a WebGrid page by page
 * and opens one md-tab per page. A chain of fill_WEB_Element_* handlers emits each tile: a handler
 * checks the element's exact class, asks the grid for the tile's inline position style, and
 * returns true once it has written markup, so the first match wins. Shared helpers turn stored
 * colors, alignment codes and text-appearance codes into CSS and resolve overlay and picture
 * paths.
 */
package com.sytavik.webserver;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds one render request. The fields are final and build() works only on locals, a fresh WebGrid
 * and a fresh StringBuilder, so calling build() twice on one instance yields the same output as
 * long as the configuration objects and the image files on disk stay unchanged.
 */
class WebPage {
    /*
        Im Parameterobjekt des Web-Servers sind alle Parameter der Web-Seite enthalten.
        Es wird eine HTML-Seite generiert.
     */
    private final Parameter_WEB_Wert parameter;
    /**
     * Element count passed unchanged to the WebGrid constructor in build(); this class does
     * nothing else with it.
     */
    private final int numElements;
    /**
     * Password that came with the request. It is only compared with the configured Passwort to
     * produce the first DoInit argument of the body tag; an exact, case-sensitive equals() decides
     * the match.
     */
    private final String password;
    /**
     * Requested start page name. getStartPage() compares it exactly with each page's Seitennamen,
     * and an empty string means "first page shown in the navigation bar". It must not be null,
     * because isEmpty() is called on it without a check.
     */
    private final String page;

    /**
     * Only stores the four arguments. No validation and no rendering happen here; all work is
     * deferred to build().
     */
    WebPage(Parameter_WEB_Wert pParameter, int pNumberElements, String pPassword, String pPage) {
        parameter = pParameter;
        numElements = pNumberElements;
        password = pPassword;
        page = pPage;
    }

    /**
     * Builds the page strictly in document order: head and tab-label style, the body tag with its
     * DoInit call, the icon or clock area, the error tab, one md-tab per grid page, and finally
     * the style rules that hide tab headers. Every piece is appended to one builder, so open and
     * close tags must stay balanced across the helper methods.
     */
    String build() {
        // Preallocates room for 1_048_575 chars so the builder rarely has to grow its buffer while
        // many tiles are appended; larger pages still work, since the builder expands as needed.
        StringBuilder stringBuilder = new StringBuilder(1_048_575);

        // The same grid feeds getStartPage(), called while writing the body tag, and the page loop
        // further down. Each of them takes its own iterator from getIterator(), so both walk the
        // elements in the same order and count pages the same way.
        WebGrid LGrid = new WebGrid(parameter, numElements);

        stringBuilder.append("<!DOCTYPE html>");
        // The lang attribute uses Sprache exactly as configured, while the DoInit call in the body
        // tag receives the lowercased form of the same value.
        stringBuilder.append(String.format("<html lang=\"%s\">", parameter.lWEB_Parameter_Allgemein.Sprache));
        // All asset references are relative and are resolved against the base href "/", so the
        // server has to answer requests for the angular/ files, the color-picker files,
        // tinycolor.js and sytavik.css from its root.
        stringBuilder.append(
                "<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><base href=\"/\">" +
                        "<link rel=\"stylesheet\" href=\"angular/angular-material.min.css\">" +
                        "<script src=\"angular/angular.min.js\"></script>" +
                        "<script src=\"angular/angular-animate.min.js\"></script>" +
                        "<script src=\"angular/angular-aria.min.js\"></script>" +
                        "<script src=\"angular/angular-messages.min.js\"></script>" +
                        "<script src=\"angular/angular-material.min.js\"></script>" +
                        "<link rel=\"stylesheet\" href=\"color-picker.css\"/>" +
                        "<script src=\"tinycolor.js\"></script>" +
                        "<script src=\"color-picker.js\"></script>" +
                        "<link rel=\"stylesheet\" href=\"sytavik.css\">"
        );
        // Inline style block for the tab header labels. It is emitted after sytavik.css, so these
        // rules come later in the cascade than that stylesheet.
        stringBuilder.append("<style>");
        stringBuilder.append("md-tabs > md-tabs-wrapper > md-tabs-canvas > md-pagination-wrapper > md-tab-item {");
        String sAussehen = getTextSize_and_font_family(parameter.lWEB_Parameter_Allgemein, parameter.lWEB_Parameter_Allgemein.Textaussehen_TAB);
        // The label text color loses its alpha byte through removeOpacity and is forced with
        // !important. The font size and family come from the Textaussehen_TAB code via
        // getTextSize_and_font_family. Example: Farbe_Text_TAB "#FF112233" is written as
        // color:#112233.
        stringBuilder.append(String.format(Locale.US, "color:%s !important;%s !important", removeOpacity(parameter.lWEB_Parameter_Allgemein.Farbe_Text_TAB), sAussehen));
        stringBuilder.append("}");
        // When the navigation row is switched off, the tab content wrapper gets top:0, so the page
        // content starts at the upper edge instead of under the space the header would take.
        if (!parameter.lWEB_Parameter_Allgemein.Navigationszeile_anzeigen) {
            stringBuilder.append("md-tabs > md-tabs-content-wrapper { top:0;} ");
        }
        stringBuilder.append("</style>");
        stringBuilder.append("</head>\n");
        // Binds the whole body to the Angular module "sytavik" and the AppCtrl controller;
        // ng-cloak keeps the template hidden until Angular has compiled it.
        stringBuilder.append(
                "<body ng-app=\"sytavik\" ng-cloak ng-controller=\"AppCtrl\" layout-fill layout=\"column\" layout-align=\"start scretch\" "
        );
        // DoInit arguments in order: a flag that is true only when a non-empty Passwort is
        // configured and the request password differs from it; the lowercased language; the start
        // image path; 0 when the icon is shown in the bar, else 1; and the start tab index.
        // Example: Passwort "abc" with request password "" gives true, while an empty Passwort
        // always gives false.
        stringBuilder.append(
                String.format(
                        Locale.US,
                        "ng-init=\"DoInit(%b,'%s','%s',%d, %d);\">",
                        !TextUtils.isEmpty(parameter.lWEB_Parameter_Allgemein.Passwort) && !parameter.lWEB_Parameter_Allgemein.Passwort.equals(password),
                        parameter.lWEB_Parameter_Allgemein.Sprache.toLowerCase(),
                        getStartImage(),
                        parameter.lWEB_Parameter_Allgemein.Icon_in_Bar ? 0 : 1,
                        getStartPage(LGrid)
                )
        );
        // md-selected binds the active tab to selectedIndex in the page script. The tab bar
        // background also drops the alpha byte through removeOpacity.
        stringBuilder.append("<md-tabs layout-fill md-selected=\"selectedIndex\" ");
        stringBuilder.append(String.format("style=\"background-color:%s;\">", removeOpacity(parameter.lWEB_Parameter_Allgemein.Farbe_TAB)));
        /* Iconbereich in der Seitenleiste */
        stringBuilder.append(String.format("<div layout-fill class=\"icon-clock\" style=\"background-color:%s\">", removeOpacity(parameter.lWEB_Parameter_Allgemein.Farbe_TAB)));
        // With Icon_in_Bar set, the side area shows the user image, whose path is a local file
        // path or the fallback "sytavik_ic.png". Otherwise it shows a centered {{Clock}} binding
        // colored with Farbe_Text_TAB, keeping any alpha as rgba.
        if (parameter.lWEB_Parameter_Allgemein.Icon_in_Bar) {
            stringBuilder.append(String.format("<img src=\"%s\" class=\"icon\">", getUserImage()));
        }
        else {
            stringBuilder.append("<span layout-fill layout=\"row\" layout-align=\"center center\">");
            stringBuilder.append(
                    String.format(
                            Locale.US,
                            "<div style=\"color:%s;text-align:center;white-space:pre;\">{{Clock}}</div>",
                            getHtmlColor(parameter.lWEB_Parameter_Allgemein.Farbe_Text_TAB)
                    )
            );
            stringBuilder.append("</span>");
        }
        stringBuilder.append("</div>");
        // This tab is rendered only while the script's SeiteFehler is truthy. It is written before
        // the real pages, so it does not take an index in the page numbering used by getStartPage
        // and the tab-item rules.
        stringBuilder.append("<md-tab label=\"Web server not available\" ng-if=\"SeiteFehler\">");
        stringBuilder.append("<md-tab-content style=\"background-color:#ffffff;\">");
        stringBuilder.append("<div class=\"text-center\" style=\"font-size:x-large;color:red;\">sytaVik web server is not available</div>");
        stringBuilder.append("</md-tab-content>");
        stringBuilder.append("</md-tab>");
        // seite holds the grid page number of the current run of elements, and index is the
        // zero-based position in lWEB_Seiten_Parameter. Both start at -1, so the very first
        // element always opens a page and moves index to 0.
        int seite, index;
        seite = -1;
        index = -1;
        // Collects the indices of pages whose headers are hidden. Their tabs are still rendered,
        // so their content stays reachable through SelectTab from a change-site button.
        ArrayList<Integer> versteckteSeiten = new ArrayList<>();
        Iterator<WebGrid.Element> elementIterator = LGrid.getIterator();
        while (elementIterator.hasNext()) {
            WebGrid.Element element = elementIterator.next();
            // A new tab opens whenever the grid page number differs from the previous element's,
            // so the iterator must deliver elements grouped by page. Gaps in page numbers are
            // collapsed. Example: seite values 0,0,2,2 give index 0 and 1, so grid page 2 uses
            // lWEB_Seiten_Parameter entry 1.
            if (seite != element.seite) {
                // Closes the previous tab only once one is open; on the first element seite is
                // still -1, so nothing is closed.
                if (seite >= 0) {
                    fill_PageEnd(stringBuilder);
                }
                seite = element.seite;
                index++;
                // Page settings are taken by running position, not by grid page number. If the
                // grid yields more distinct pages than the list has entries, get() throws
                // IndexOutOfBoundsException.
                WEB_Seiten_Parameter seitenParameter = parameter.lWEB_Seiten_Parameter.get(index);
                // The grid size must be set to this page's rows and columns before any handler
                // calls getTilePostion for the page's elements, so this line has to stay ahead of
                // the handler chain.
                LGrid.setSize(seitenParameter.Anzahl_Zeilen_pro_Seite, seitenParameter.Anzahl_Spanlten_pro_Seite);
                fill_PageStart(stringBuilder, seitenParameter, index);
                // Hidden pages are still rendered in full; only their header is suppressed later
                // by a #tab-item-N rule.
                if (!seitenParameter.Zeige_in_Navigationszeile) {
                    versteckteSeiten.add(index);
                }
            }
            // Handlers run left to right with short-circuit ||. All except the plus/minus one
            // compare the exact runtime class, so subclasses do not match. A handler whose
            // position lookup returns null gives false and lets later ones try. If none writes,
            // fill_WEB_Element_WEB gets a last chance, and its result is ignored, so an element
            // nobody handles adds no markup.
            if (
                    fill_WEB_Element_Button_1_6_Bit(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_Long_Click_On_Off(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_Klingle(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_Toggle(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_Toggle_HVAC(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_DPT8(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_DPT9(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_DPT16(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_0_255(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_0_100(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Button_plus_minus_DPT9(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Seekbar_DPT5(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Seekbar_DPT7(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Seekbar_DPT9(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_5_0_100(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_5_0_255(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_9(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_7(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_8(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_12(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_13(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_16(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_1(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Messwerte_DPT_14(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Color_Picker(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Button_Change_Site(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Text_Static(stringBuilder, parameter, LGrid, element)
                            ||
                            fill_WEB_Element_Uhr(stringBuilder, LGrid, element)
                            ||
                            fill_WEB_Element_Rahmen(stringBuilder, LGrid, element)
            ) {

            } else fill_WEB_Element_WEB(stringBuilder, LGrid, element, index);
        }
        // Closes the tab of the last page opened in the loop; inside the loop a tab is closed only
        // when the next page starts.
        fill_PageEnd(stringBuilder);
        stringBuilder.append("</md-tabs>");
        stringBuilder.append("<script src=\"sytavik.js\"></script>");
        stringBuilder.append("<style>");
        // Hides the header of each page marked not to show in the navigation row, by addressing
        // the element id tab-item-N with N equal to the page index.
        for (int Seite : versteckteSeiten) {
            stringBuilder.append(String.format(Locale.US, "#tab-item-%d {display:none;} ", Seite));
        }
        // After the loop, index is the last page's index. This rule comes after the hide rules, so
        // for the same selector it wins even when that page is hidden. Example: hidden pages [1,3]
        // with index 3 give tab-item-1 and tab-item-3 hidden, then tab-item-3 shown again.
        stringBuilder.append(String.format(Locale.US, "#tab-item-%d {display:block;}", index));
        stringBuilder.append("</style>");
        stringBuilder.append("</body>\n");
        stringBuilder.append("</html>\n");

        return stringBuilder.toString();
    }

    /**
     * Opens a tab with the page name as label and wires md-on-select and md-on-deselect to
     * onTabSelected and onTabDeselected with the same index that build() uses. The background goes
     * through getHtmlColor, so alpha is kept as rgba. It leaves three tags open, and fill_PageEnd
     * must close them.
     */
    private void fill_PageStart(StringBuilder pStringBuilder, WEB_Seiten_Parameter pSeitenParameter, int pIndex) {
        pStringBuilder.append(
                String.format(
                        Locale.US,
                        "<md-tab label=\"%s\" md-on-select=\"onTabSelected(%d)\" md-on-deselect=\"onTabDeselected(%d)\">",
                        pSeitenParameter.Seitennamen,
                        pIndex,
                        pIndex
                )
        );
        pStringBuilder.append("<md-tab-body>");
        String SeitenFarbe = getHtmlColor(pSeitenParameter.Farbe);
        pStringBuilder.append(String.format(Locale.US, "<md-tab-content style=\"background-color:%s;\">", SeitenFarbe));
    }

    /**
     * Closes, innermost first, the md-tab-content, md-tab-body and md-tab tags that fill_PageStart
     * opened.
     */
    private void fill_PageEnd(StringBuilder pStringBuilder) {
        pStringBuilder.append("</md-tab-content>");
        pStringBuilder.append("</md-tab-body>");
        pStringBuilder.append("</md-tab>");
    }

    /**
     * Counts pages exactly as build() does, so the returned index selects the same tab. It returns
     * the first page that matches; if none matches, the last index reached. Example: page "" with
     * pages [hidden, shown] returns 1. Page "Garden" with no such name among three pages returns
     * 2. A grid without elements returns -1.
     */
    private int getStartPage(WebGrid pGrid) {
        int seite = -1;
        int index = -1;
        Iterator<WebGrid.Element> elementIterator = pGrid.getIterator();
        while (elementIterator.hasNext()) {
            WebGrid.Element element = elementIterator.next();
            if (seite != element.seite) {
                seite = element.seite;
                index++;
                WEB_Seiten_Parameter seitenParameter = parameter.lWEB_Seiten_Parameter.get(index);
                //Wenn kein Start-Seitenname vorgegeben ist, so wird auf die erste sichtbare Seite gewechselt.
                if (page.isEmpty()) {
                    if (seitenParameter.Zeige_in_Navigationszeile) return index;
                } else {
                    // Names are compared case-sensitively with equals(), and the first page
                    // carrying the requested name wins, even when that page is hidden from the
                    // navigation row.
                    if (seitenParameter.Seitennamen.equals(page)) return index;
                }
            }
        }
        // Reached when no page matched; index then holds the last page index, or -1 if the
        // iterator yielded nothing.
        return index;
    }

    /**
     * Returns the configured start image as a local file path when that file exists, otherwise the
     * relative name "sytavik.png", which the base href resolves on the server. The result goes
     * into the body's DoInit call and serves as the placeholder for web tiles that are not on the
     * active tab.
     */
    private String getStartImage() {
        String sDateiname = getFileNameStartImage();
        if (!new File(sDateiname).exists()) return "sytavik.png";
        return sDateiname;
    }

    /**
     * Below API level R the path is built from the public external storage directory named by
     * DIRECTORY_NAME_IMAGES_OEM. From R on it uses WebServer.getPictureFolder(). Both branches
     * append the same FILE_NAME_Image_Vorlauf.
     */
    private String getFileNameStartImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Constants.DIRECTORY_NAME_IMAGES_OEM) + File.separator + Constants.FILE_NAME_Image_Vorlauf;
        } else {
            return WebServer.getPictureFolder() + File.separator + Constants.FILE_NAME_Image_Vorlauf;
        }
    }

    /**
     * Same existence check as getStartImage, but for the bar icon, falling back to
     * "sytavik_ic.png". Each call touches the file system, so repeated calls during one build can
     * give different answers if files change.
     */
    private String getUserImage() {
        String sDateiname = getFileNameUserImage();
        if (!new File(sDateiname).exists()) return "sytavik_ic.png";
        return sDateiname;
    }

    /**
     * Same API-level split as getFileNameStartImage, using FILE_NAME_Image_Icon as the file name.
     */
    private String getFileNameUserImage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Constants.DIRECTORY_NAME_IMAGES_OEM) + File.separator + Constants.FILE_NAME_Image_Icon;
        } else {
            return WebServer.getPictureFolder() + File.separator + Constants.FILE_NAME_Image_Icon;
        }
    }

    /**
     * Builds the name of a numbered built-in overlay from WebServer.DIRECTORY_NAME_OVERLAY and the
     * number. Example: 3 gives that prefix followed by "_3_overlay.svg". Zero or a negative number
     * yields null, meaning "no numbered overlay".
     */
    private String getOverlayName(int pNummer) {
        if (pNummer > 0) {
            return (
                    String.format(
                            Locale.US,
                            "%s_%d_overlay.svg",
                            WebServer.DIRECTORY_NAME_OVERLAY,
                            pNummer
                    )
            );
        }
        return null;
    }
    /**
     * A null or empty name yields null, which every caller treats as "no overlay". Any other name
     * is turned into a full storage path by getFileNameOverlay.
     */
    private String getOverlayName(String pName) {
        if (pName!=null && !pName.isEmpty()) {
            return (getFileNameOverlay(pName));
        }
        return null;
    }

    /**
     * Pre-R devices read custom overlays from the public directory DIRECTORY_NAME_OVERLAY. From R
     * on they share WebServer.getPictureFolder() with the start and icon images.
     */
    private String getFileNameOverlay(String pName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Constants.DIRECTORY_NAME_OVERLAY) + File.separator + pName;
        } else {
            return WebServer.getPictureFolder() + File.separator + pName;
        }
    }

    /**
     * Case-insensitive suffix test, so "Lamp.SVG" counts as SVG. The argument must not be null;
     * callers only pass names they have already checked.
     */
    private boolean isSVG(String FileName) {
        return (FileName.toLowerCase().endsWith(".svg"));
    }

    /**
     * Maps nine stored alignment codes to CSS class names by position in two parallel arrays.
     * Example: 17 sits at index 4 and returns "image-middle"; 85 returns "image-bottom-right". Any
     * other code returns null, which String.format then writes into the class attribute as the
     * text "null".
     */
    private String getOverlayAusrichtung(int pOverlayAusrichtung) {
        /* miX, miM, miA,
           mZX, mZM, mZA,
           muX, muM, muA
         */
        int[] awt_alignment = {51, 49, 53, 19, 17, 21, 83, 81, 85};
        String[] md_html_alignment = {
                "image-top-left",
                "image-top-middle",
                "image-top-right",
                "image-middle-left",
                "image-middle",
                "image-middle-right",
                "image-bottom-left",
                "image-bottom-middle",
                "image-bottom-right"
        };
        // A linear search is enough for nine entries. The two arrays must keep the same length and
        // order, or codes map to the wrong class.
        for (short Element = 0; Element < 9; Element++) {
            if (awt_alignment[Element] == pOverlayAusrichtung) {
                return md_html_alignment[Element];
            }
        }
        return null;
    }

    /**
     * Uses the same nine codes as getOverlayAusrichtung but returns layout-align pairs, main axis
     * first and cross axis second, for the row layouts it is used in. Example: 53 gives "end
     * start" and 17 gives "center center". An unknown code returns null.
     */
    private String getTextAusrichtung(int pTextausrichtung) {
        /* miX, miM, miA,
           mZX, mZM, mZA,
           muX, muM, muA
         */
        int[] awt_alignment = {51, 49, 53, 19, 17, 21, 83, 81, 85};
        String[] md_html_alignment = {
                "start start",
                "center start",
                "end start",
                "start center",
                "center center",
                "end center",
                "start end",
                "center end",
                "end end"
        };
        for (short Element = 0; Element < 9; Element++) {
            if (awt_alignment[Element] == pTextausrichtung) {
                return md_html_alignment[Element];
            }
        }
        return null;
    }

    /**
     * Resolves a size code of 0 to 4 to the configured pixel size and converts it to rem by
     * dividing by 16. Example: code 2 with Zeichengroesse_mittel 20 gives "font-size:1.25rem;
     * font-family:…;". An empty font_family is replaced with the literal "sa".
     */
    private String getTextSize_and_font_family(WEB_Parameter_Allgemein WEB_Parameter_Allgemein, int pTextaussehen) {
        float nFontSize = 14;
        switch (pTextaussehen) {
            // Codes outside 0 to 4 keep the default of 14, which becomes 0.875rem.
            case 0 -> nFontSize = WEB_Parameter_Allgemein.Zeichengroesse_sehr_klein;
            case 1 -> nFontSize = WEB_Parameter_Allgemein.Zeichengroesse_klein;
            case 2 -> nFontSize = WEB_Parameter_Allgemein.Zeichengroesse_mittel;
            case 3 -> nFontSize = WEB_Parameter_Allgemein.Zeichengroesse_gross;
            case 4 -> nFontSize = WEB_Parameter_Allgemein.Zeichengroesse_sehr_gross;
        }
        // %s formats the Float through its toString(), so the decimal point is not affected by the
        // device locale even though no Locale is passed here.
        return String.format(
                "font-size:%srem; font-family:%s;",
                nFontSize / 16.0f,
                WEB_Parameter_Allgemein.font_family.isEmpty() ? "sa" : WEB_Parameter_Allgemein.font_family
        );
    }

    /**
     * Decodes a packed appearance value: bit 0x10 means bold, bit 0x20 means italic, and the low
     * four bits are the size code. Example: 0x32 gives size code 2, then "font-style:italic;" and
     * then "font-weight:bold;", appended in that order.
     */
    private String getTextStyle(WEB_Parameter_Allgemein WEB_Parameter_Allgemein, int pTextaussehen) {
        boolean bFett = (pTextaussehen & 0x10) > 0;
        boolean bKursiv = (pTextaussehen & 0x20) > 0;
        // Only the low nibble is passed on, so the style bits never reach the size switch; without
        // the mask, 0x12 would miss case 2 and fall back to 14.
        String sAussehen = getTextSize_and_font_family(WEB_Parameter_Allgemein, pTextaussehen & 0xF);
        if (bKursiv) sAussehen += "font-style:italic;";
        if (bFett) sAussehen += "font-weight:bold;";
        return sAussehen;
    }

    /**
     * Erstellt aus einem Translationcolor eine html-Farbe
     *
     * @param sColor Java-ARGB Farbe im String
     * @return Color
     */
    private String getHtmlColor(String sColor) {
        // Only the nine-character "#AARRGGBB" form is converted, with alpha in the first byte.
        // Example: "#80FF0000" becomes "rgba(255,0,0,0.501961)", since %f prints 128/255 with six
        // decimals. Any other string, such as "#FF0000" or a color name, is returned unchanged,
        // and a non-hex digit makes Integer.parseInt throw NumberFormatException.
        if (sColor.startsWith("#") && (sColor.length() == 9)) {
            int rot = Integer.parseInt(sColor.substring(3, 5), 16);
            int gruen = Integer.parseInt(sColor.substring(5, 7), 16);
            int blau = Integer.parseInt(sColor.substring(7, 9), 16);
            int opacity = Integer.parseInt(sColor.substring(1, 3), 16);
            sColor = String.format(Locale.US, "rgba(%d,%d,%d,%f)", rot, gruen, blau, opacity / 255.0f);
        }
        return sColor;
    }

    /**
     * Erstellt aus einem Translationcolor eine html-Farbe, jedoch wird bei defaultColor die Standardfarbe verwendet
     *
     * @param sColor Java-ARGB Farbe im String
     * @return Color
     */
    private String getHtmlColor(String sColor, String defaultColor) {
        // "default" is matched case-insensitively and replaced by the caller's fallback before
        // conversion, so the fallback itself may also be in "#AARRGGBB" form.
        if (sColor.equalsIgnoreCase("default")) {
            sColor = defaultColor;
        }

        return getHtmlColor(sColor);
    }

    /**
     * Drops the alpha byte of an "#AARRGGBB" value and keeps "#RRGGBB". Example: "#80FF0000" gives
     * "#FF0000". Strings of any other form pass through unchanged.
     */
    private String removeOpacity(String sColor) {
        if (sColor.startsWith("#") && (sColor.length() == 9)) {
            sColor = "#" + sColor.substring(3);
        }
        return sColor;
    }

    /**
     * Emits an md-icon for an SVG overlay. The overlay color is set both as color and as stroke,
     * so filled and outlined SVGs take it, and the percentage size applies to width and height
     * alike. The alignment class comes from getOverlayAusrichtung.
     */
    private void fill_OverlaySVG(StringBuilder stringBuilder, WEB_Element_Overlay pOverlay, String pFileName) {
        String sOverlayAusrichtung = getOverlayAusrichtung(pOverlay.Overlay_Ausrichtung);
        String sOverlayColor = getHtmlColor(pOverlay.Overlay_Farbe);
        int SytavikOverlaySize = pOverlay.Overlay_Groesse_in_Prozent;
        stringBuilder.append(
                String.format(
                        Locale.US,
                        "<md-icon md-svg-icon=\"%s\" style=\"object-fit:contain;color:%s;stroke:%s;width:%d%%;height:%d%%;\" class=\"md-icon-button %s\"></md-icon>",
                        pFileName,
                        sOverlayColor,
                        sOverlayColor,
                        SytavikOverlaySize,
                        SytavikOverlaySize,
                        sOverlayAusrichtung
                )
        );
    }

    /**
     * Renders a static picture whose path comes from getOverlayName. Scale type -1 centers it,
     * fits it with object-fit:contain and gives it 100% width and height; type 1 stretches it with
     * layout-fill. Any other scale type writes nothing. A null path would be written literally as
     * "null".
     */
    private void fill_Picture(StringBuilder stringBuilder, String pFileName, int pScaleType, float nAlpa) {
        String sDateiName = getOverlayName(pFileName);
        switch (pScaleType) {
            case -1:
                stringBuilder.append(String.format(Locale.US, "<img ng-src=\"%s\" class=\"image-middle\" style=\"object-fit:contain\" width=\"100%%\" height=\"100%%\">", sDateiName));
                break;
            case 1:
                stringBuilder.append(String.format(Locale.US, "<img ng-src=\"%s\" layout-fill  >", sDateiName));
                break;
        }
    }

    /**
     * Non-SVG overlays become plain img tags, so Overlay_Farbe is not applied to them; only
     * alignment class and percentage size are used.
     */
    private void fill_OverlayImage(StringBuilder stringBuilder, WEB_Element_Overlay pOverlay, String pFileName) {
        String sOverlayAusrichtung = getOverlayAusrichtung(pOverlay.Overlay_Ausrichtung);
        int SytavikOverlaySize = pOverlay.Overlay_Groesse_in_Prozent;
        stringBuilder.append(
                String.format(
                        Locale.US,
                        "<img ng-src=\"%s\" class=\"%s\" style=\"object-fit:contain\" width=\"%d%%\" height=\"%d%%\">",
                        pFileName,
                        sOverlayAusrichtung,
                        SytavikOverlaySize,
                        SytavikOverlaySize
                )
        );
    }

    /**
     * A positive Overlay_Nummer takes precedence over Overlay_Filename. When both are empty the
     * method writes nothing. The file extension decides between the md-icon and the img rendering.
     */
    private void fill_Overlay(StringBuilder stringBuilder, WEB_Element_Overlay pOverlay) {
        String sFileName;
        if (pOverlay.Overlay_Nummer > 0) {
            sFileName = getOverlayName(pOverlay.Overlay_Nummer);
        } else {
            sFileName = getOverlayName(pOverlay.Overlay_Filename);
        }
        if (sFileName != null) {
            if (isSVG(sFileName)) {
                fill_OverlaySVG(stringBuilder, pOverlay, sFileName);
            } else {
                fill_OverlayImage(stringBuilder, pOverlay, sFileName);
            }
        }
    }

    /**
     * Writes the label of a tile as a flex row aligned by Textausrichtung, colored by Farbe_Text
     * with alpha kept, and styled by the packed Textaussehen.
     */
    private void fill_Text(StringBuilder stringBuilder, WEB_Parameter_Allgemein WEB_Parameter_Allgemein, WEB_Element_Allgemein pData) {
        String sTextAusrichtung = getTextAusrichtung(pData.Textausrichtung);
        String sTextStyle = getTextStyle(WEB_Parameter_Allgemein, pData.Textaussehen);

        // replaceAll treats its first argument as a regex, but a single space matches only literal
        // spaces. Turning them into &nbsp; keeps runs of spaces visible instead of letting HTML
        // collapse them.
        String sText = pData.Text.replaceAll(" ", "&nbsp;");
        stringBuilder.append(String.format(
                        "<span layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">%s</span>",
                        sTextAusrichtung,
                        getHtmlColor(pData.Farbe_Text),
                        sTextStyle,
                        sText
                )
        );
    }

    /**
     * Formats the float with %f under Locale.US, so the script always receives a dot and six
     * decimals. Example: 21.5 becomes "21.500000".
     */
    private void fill_DPTIN(
            StringBuilder stringBuilder,
            WEB_Parameter_Allgemein WEB_Parameter_Allgemein,
            WEB_Element_Allgemein pData,
            WEB_Element_Overlay pOverlay,
            String pPostion,
            float nValue
    ) {
        fill_DPTIN(stringBuilder,
                WEB_Parameter_Allgemein,
                pData,
                pOverlay,
                pPostion,
                String.format(Locale.US, "%f", nValue));
    }

    /**
     * Integer values are formatted with plain %d, with no padding or grouping, before taking the
     * same path as the float overload.
     */
    private void fill_DPTIN(
            StringBuilder stringBuilder,
            WEB_Parameter_Allgemein WEB_Parameter_Allgemein,
            WEB_Element_Allgemein pData,
            WEB_Element_Overlay pOverlay,
            String pPostion,
            int nValue
    ) {
        fill_DPTIN(stringBuilder,
                WEB_Parameter_Allgemein,
                pData,
                pOverlay,
                pPostion,
                String.format(Locale.US, "%d", nValue));
    }

    /**
     * Shared renderer for input buttons: a DPT_IN controller span whose DoInit gets the element ID
     * and the preset value, holding an md-button that calls DoClick(). The button background swaps
     * "default" for defaultColorButton; then come the text and the overlay, in that order.
     */
    private void fill_DPTIN(
            StringBuilder stringBuilder,
            WEB_Parameter_Allgemein WEB_Parameter_Allgemein,
            WEB_Element_Allgemein pData,
            WEB_Element_Overlay pOverlay,
            String pPostion,
            String pValue
    ) {
        stringBuilder.append("<span ng-controller=\"DPT_IN\" class=\"grid-tile\" ");
        // The value sits inside single quotes in the Angular expression, so the script receives it
        // as a string whatever its original Java type.
        stringBuilder.append(String.format(Locale.US, "ng-init=\"DoInit(%d,'%s');\" style=\"%s\">", pData.ID, pValue, pPostion));
        stringBuilder.append(
                String.format(
                        "<md-button ng-click=\"DoClick();\" aria-label=\"Text-In\" layout-fill style=\"background-color:%s;\">",
                        getHtmlColor(pData.Farbe_Hintergrund, WEB_Parameter_Allgemein.defaultColorButton)
                )
        );
        fill_Text(stringBuilder, WEB_Parameter_Allgemein, pData);
        fill_Overlay(stringBuilder, pOverlay);
        stringBuilder.append("</md-button>");
        stringBuilder.append("</span>");
    }

    /**
     * Exact class test, then position lookup. Only when both succeed is a DPT_IN tile written with
     * Wert as its preset, and true returned; otherwise false lets the chain in build() go on.
     */
    private boolean fill_WEB_Element_Button_1_6_Bit(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_1_6_Bit.class) {
            WEB_Element_Button_1_6_Bit LWEB_Element_Button_1_6_Bit = (WEB_Element_Button_1_6_Bit) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_1_6_Bit.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(
                        stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_1_6_Bit.Allgemein,
                        LWEB_Element_Button_1_6_Bit.Overlay,
                        LPosition,
                        LWEB_Element_Button_1_6_Bit.Wert
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a DPT_LONG tile whose button reports on-element-down and on-element-up to
     * OnMouseDown and OnMouseUp, so the script can tell a press from its release. DoInit gets only
     * the element ID; text and overlay follow the same order as in fill_DPTIN.
     */
    private boolean fill_WEB_Element_Button_Long_Click_On_Off(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_Long_Click_On_Off.class) {
            WEB_Element_Button_Long_Click_On_Off LWEB_Element_Button_Long_Click_On_Off = (WEB_Element_Button_Long_Click_On_Off) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_Long_Click_On_Off.Allgemein.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append("<span ng-controller=\"DPT_LONG\" class=\"grid-tile\" ");
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "ng-init=\"DoInit(%d);\" style=\"%s\">",
                                LWEB_Element_Button_Long_Click_On_Off.Allgemein.ID,
                                LPosition
                        )
                );
                stringBuilder.append(
                        String.format(
                                "<md-button on-element-down=\"OnMouseDown();\" on-element-up=\"OnMouseUp();\" aria-label=\"Long-Click\" layout-fill style=\"background-color:%s;\">",
                                getHtmlColor(LWEB_Element_Button_Long_Click_On_Off.Allgemein.Farbe_Hintergrund, parameter.lWEB_Parameter_Allgemein.defaultColorButton)
                        )
                );
                fill_Text(stringBuilder, parameter.lWEB_Parameter_Allgemein, LWEB_Element_Button_Long_Click_On_Off.Allgemein);
                fill_Overlay(stringBuilder, LWEB_Element_Button_Long_Click_On_Off.Overlay);
                stringBuilder.append("</md-button>");
                stringBuilder.append("</span>");
                return true;
            }
        }
        return false;
    }

    /**
     * Same markup as the long-click button except for the DPT_ONOFF controller and the aria label,
     * so the press and release handling lives entirely in that script controller.
     */
    private boolean fill_WEB_Element_Button_Klingle(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_Klingle.class) {
            WEB_Element_Button_Klingle LWEB_Element_Button_Klingle = (WEB_Element_Button_Klingle) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_Klingle.Allgemein.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append("<span ng-controller=\"DPT_ONOFF\" class=\"grid-tile\" ");
                stringBuilder.append(String.format(Locale.US, "ng-init=\"DoInit(%d);\" style=\"%s\">", LWEB_Element_Button_Klingle.Allgemein.ID, LPosition));
                stringBuilder.append(
                        String.format(
                                "<md-button on-element-down=\"OnMouseDown();\" on-element-up=\"OnMouseUp();\" aria-label=\"Kingle\" layout-fill style=\"background-color:%s;\">",
                                getHtmlColor(LWEB_Element_Button_Klingle.Allgemein.Farbe_Hintergrund, parameter.lWEB_Parameter_Allgemein.defaultColorButton)
                        )
                );
                fill_Text(stringBuilder, parameter.lWEB_Parameter_Allgemein, LWEB_Element_Button_Klingle.Allgemein);
                fill_Overlay(stringBuilder, LWEB_Element_Button_Klingle.Overlay);
                stringBuilder.append("</md-button>");
                stringBuilder.append("</span>");
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a two-state button for the TOGGLE controller, which gets the element ID and an
     * initial status. Three label spans are switched by ng-if: on, off, and disabled. On and off
     * overlays are switched the same way. A status line is drawn underneath unless both overlays
     * exist.
     */
    private void fill_Toggle(
            StringBuilder stringBuilder,
            int pAktuellerStatus,
            WEB_Parameter_Allgemein WEB_Parameter_Allgemein,
            WEB_Element_Allgemein pData,
            WEB_Element_Overlay pOverlay_on,
            WEB_Element_Overlay pOverlay_off,
            String pPostion,
            String pName_On,
            String pName_Off,
            String pColor_Button_On,
            String pColor_Text_On
    ) {
        stringBuilder.append(String.format(Locale.US, "<span ng-controller=\"TOGGLE\" class=\"grid-tile\" style=\"%s\" ", pPostion));
        // The second DoInit value seeds Status in the script; the ng-style and ng-if expressions
        // below test Status > 0 and Status === 0.
        stringBuilder.append(String.format(Locale.US, "ng-init=\"DoInit(%d,%d);\">", pData.ID, pAktuellerStatus));
        // The background switches on Status > 0 between the on color and the normal background,
        // and "default" in either is replaced by defaultColorButton.
        stringBuilder.append(
                String.format(
                        "<md-button ng-click=\"DoToggle();\" ng-disabled=\"isDisabled\" layout-fill aria-label=\"Toggle\" ng-style=\"Status > 0 && { 'background-color':'%s' } || { 'background-color':'%s' }\">",
                        getHtmlColor(pColor_Button_On, WEB_Parameter_Allgemein.defaultColorButton),
                        getHtmlColor(pData.Farbe_Hintergrund, WEB_Parameter_Allgemein.defaultColorButton)
                )
        );
        boolean doDrawText = true;
        boolean noOverlayOn;
        String sTextAusrichtung = getTextAusrichtung(pData.Textausrichtung);
        String sTextStyle = getTextStyle(WEB_Parameter_Allgemein, pData.Textaussehen);
        // Spaces become &nbsp; as in fill_Text. An empty on or off name falls back to the
        // element's main text, so a toggle configured with only Text shows that text in both
        // states.
        pName_On = pName_On.replaceAll(" ", "&nbsp;");
        pName_Off = pName_Off.replaceAll(" ", "&nbsp;");
        String sText = pData.Text.replaceAll(" ", "&nbsp;");
        stringBuilder.append(
                String.format(
                        "<span ng-if=\"Status > 0 && !isDisabled\" layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">%s</span>",
                        sTextAusrichtung,
                        getHtmlColor(pColor_Text_On),
                        sTextStyle,
                        pName_On.isEmpty() ? sText : pName_On
                )
        );
        stringBuilder.append(
                String.format(
                        "<span ng-if=\"Status === 0 && !isDisabled\" layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">%s</span>",
                        sTextAusrichtung,
                        getHtmlColor(pData.Farbe_Text),
                        sTextStyle,
                        pName_Off.isEmpty() ? sText : pName_Off
                )
        );
        // While the script sets isDisabled, the on and off spans are hidden and this span shows
        // the main text in the normal text color, whatever Status is.
        stringBuilder.append(
                String.format(
                        "<span ng-if=\"isDisabled === true\" layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">%s</span>",
                        sTextAusrichtung,
                        getHtmlColor(pData.Farbe_Text),
                        sTextStyle,
                        sText
                )
        );

        // The on overlay follows the same rule as fill_Overlay, with the number taking precedence
        // over the file name. Here it is tagged ng-if Status > 0, and noOverlayOn records whether
        // one was written.
        String sFileName;
        if (pOverlay_on.Overlay_Nummer > 0) {
            sFileName = getOverlayName(pOverlay_on.Overlay_Nummer);
        } else {
            sFileName = getOverlayName(pOverlay_on.Overlay_Filename);
        }
        if (sFileName == null) {
            noOverlayOn = true;
        } else {
            String sOverlayAusrichtung = getOverlayAusrichtung(pOverlay_on.Overlay_Ausrichtung);
            int SytavikOverlaySize = pOverlay_on.Overlay_Groesse_in_Prozent;
            String sOverlayColor = getHtmlColor(pOverlay_on.Overlay_Farbe);
            if (isSVG(sFileName)) {
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "<md-icon ng-if=\"Status > 0 && !isDisabled\" md-svg-icon=\"%s\" style=\"object-fit:contain;color:%s;stroke:%s;width:%d%%;height:%d%%;\" class=\"md-icon-button %s\"></md-icon>",
                                sFileName,
                                sOverlayColor,
                                sOverlayColor,
                                SytavikOverlaySize,
                                SytavikOverlaySize,
                                sOverlayAusrichtung
                        )
                );
            } else {
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "<img ng-if=\"Status > 0 && !isDisabled\" ng-src=\"%s\" class=\"%s\" style=\"object-fit:contain\" width=\"%d%%\" height=\"%d%%\">",
                                sFileName,
                                sOverlayAusrichtung,
                                SytavikOverlaySize,
                                SytavikOverlaySize
                        )
                );
            }
            noOverlayOn = false;
        }
        // The off overlay uses the same lookup, tagged ng-if Status === 0. Only when it exists is
        // doDrawText recalculated from noOverlayOn, so a missing off overlay always keeps the
        // line.
        if (pOverlay_off.Overlay_Nummer > 0) {
            sFileName = getOverlayName(pOverlay_off.Overlay_Nummer);
        } else {
            sFileName = getOverlayName(pOverlay_off.Overlay_Filename);
        }
        if (sFileName != null) {
            String sOverlayAusrichtung = getOverlayAusrichtung(pOverlay_off.Overlay_Ausrichtung);
            int SytavikOverlaySize = pOverlay_off.Overlay_Groesse_in_Prozent;

            String sOverlayColor = getHtmlColor(pOverlay_off.Overlay_Farbe);

            if (isSVG(sFileName)) {
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "<md-icon ng-if=\"Status === 0 && !isDisabled\" md-svg-icon=\"%s\" style=\"object-fit:contain;color:%s;stroke:%s;width:%d%%;height:%d%%;\" class=\"md-icon-button %s\"></md-icon>",
                                sFileName,
                                sOverlayColor,
                                sOverlayColor,
                                SytavikOverlaySize,
                                SytavikOverlaySize,
                                sOverlayAusrichtung
                        )
                );
            } else {
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "<img ng-if=\"Status === 0 && !isDisabled\" ng-src=\"%s\" style=\"object-fit:contain\" class=\"%s\" width=\"%d%%\" height=\"%d%%\">",
                                sFileName,
                                sOverlayAusrichtung,
                                SytavikOverlaySize,
                                SytavikOverlaySize
                        )
                );
            }
            // Die Statuslinie entfällt nur, wenn beide Overlays vorhanden sind
            doDrawText = noOverlayOn;
        }
        // The line is colored #33b5e5 while Status > 0 and black otherwise, so it shows the state
        // even when no overlay does.
        if (doDrawText) {
            stringBuilder.append(
                    "<hr noshade class=\"toggle-line\" ng-style=\"Status > 0 && {'border-color':'#33b5e5'} || { 'border-color':'#000000'}\">"
            );
        }
        stringBuilder.append("</md-button>");
        stringBuilder.append("</span>");
    }

    /**
     * A plain toggle always seeds the script's Status with 1, so the on text, color and overlay
     * are shown until the script sets another value.
     */
    private boolean fill_WEB_Element_Button_Toggle(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_Toggle.class) {
            WEB_Element_Button_Toggle LWEB_Element_Button_Toggle = (WEB_Element_Button_Toggle) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_Toggle.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Toggle(
                        stringBuilder,
                        1,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_Toggle.Allgemein,
                        LWEB_Element_Button_Toggle.Overlay_ein,
                        LWEB_Element_Button_Toggle.Overlay_aus,
                        LPosition,
                        LWEB_Element_Button_Toggle.Name_Ein,
                        LWEB_Element_Button_Toggle.Name_Aus,
                        LWEB_Element_Button_Toggle.Farbe_Hintergrund_bei_1,
                        LWEB_Element_Button_Toggle.Farbe_Text_bei_1
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same toggle markup as the plain toggle but seeds Status with zusendender_Mode
     * instead of 1. A mode of 0 therefore starts in the off rendering, and any positive mode
     * starts in the on rendering.
     */
    private boolean fill_WEB_Element_Button_Toggle_HVAC(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_Toggle_HVACMode.class) {
            WEB_Element_Button_Toggle_HVACMode LWEB_Element_Button_Toggle_HVACMode = (WEB_Element_Button_Toggle_HVACMode) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_Toggle_HVACMode.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Toggle(
                        stringBuilder,
                        LWEB_Element_Button_Toggle_HVACMode.zusendender_Mode,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_Toggle_HVACMode.Allgemein,
                        LWEB_Element_Button_Toggle_HVACMode.Overlay_ein,
                        LWEB_Element_Button_Toggle_HVACMode.Overlay_aus,
                        LPosition,
                        LWEB_Element_Button_Toggle_HVACMode.Name_Ein,
                        LWEB_Element_Button_Toggle_HVACMode.Name_Aus,
                        LWEB_Element_Button_Toggle_HVACMode.Farbe_Hintergrund_bei_1,
                        LWEB_Element_Button_Toggle_HVACMode.Farbe_Text_bei_1
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a Slider controller tile whose md-slider writes to Wert and calls DoChange(),
     * reporting pointer down and up as well. min and max come from nStart and nEnd, formatted with
     * %f under Locale.US.
     */
    private void fill_Slider(StringBuilder stringBuilder, WEB_Element_Allgemein pData, String pPostion, int nRotation, float nStart, float nEnd) {
        String LOrientation;
        stringBuilder.append("<span ng-controller=\"Slider\" class=\"grid-tile\" ");
        // The tile background goes through getHtmlColor without the "default" substitution the
        // buttons use, so only "#AARRGGBB" values are converted.
        stringBuilder.append(String.format(Locale.US, "ng-init=\"DoInit(%d);\" style=\"background-color:%s;%s\">", pData.ID, getHtmlColor(pData.Farbe_Hintergrund), pPostion));
        stringBuilder.append("<div layout-fill>");
        // Rotation in degrees picks the orientation in 90-degree bands centered on 0, 90, 180 and
        // 270. Example: 90 gives "md-vertical md-invert", 200 gives "md-invert" and 300 gives
        // "md-vertical". Values of 315 or more, and negative values, stay horizontal.
        if (nRotation < 45) {
            LOrientation = "";
        } else if (nRotation < 135) {
            LOrientation = "md-vertical md-invert";
        } else if (nRotation < 225) {
            LOrientation = "md-invert";
        } else if (nRotation < 315) {
            LOrientation = "md-vertical";
        } else {
            LOrientation = "";
        }
        stringBuilder.append(
                String.format(
                        Locale.US,
                        "<md-slider %s ng-disabled=\"isDisabled\" class=\"md-primary\" min=\"%f\" max=\"%f\" ng-model=\"Wert\" aria-label=\"Slider\" ng-change=\"DoChange();\" on-element-down=\"OnMouseDown();\" on-element-up=\"OnMouseUp();\">",
                        LOrientation,
                        nStart,
                        nEnd
                )
        );
        stringBuilder.append("</md-slider>");
        stringBuilder.append("</div>");
        stringBuilder.append("</span>");
    }

    /**
     * This slider type always spans 0 to 100, regardless of any range stored on the element.
     */
    private boolean fill_WEB_Element_Seekbar_DPT5(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Seekbar_DPT5.class) {
            WEB_Element_Seekbar_DPT5 LWEB_Element_Seekbar_DPT5 = (WEB_Element_Seekbar_DPT5) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Seekbar_DPT5.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Slider(stringBuilder, LWEB_Element_Seekbar_DPT5.Allgemein, LPosition, LWEB_Element_Seekbar_DPT5.Rotation, 0, 100);
                return true;
            }
        }
        return false;
    }

    /**
     * The range comes from Wert_von and Wert_bis. Example: 0 and 255 become min="0.000000"
     * max="255.000000".
     */
    private boolean fill_WEB_Element_Seekbar_DPT7(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Seekbar_DPT7.class) {
            WEB_Element_Seekbar_DPT7 LWEB_Element_Seekbar_DPT7 = (WEB_Element_Seekbar_DPT7) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Seekbar_DPT7.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Slider(
                        stringBuilder,
                        LWEB_Element_Seekbar_DPT7.Allgemein,
                        LPosition,
                        LWEB_Element_Seekbar_DPT7.Rotation,
                        LWEB_Element_Seekbar_DPT7.Wert_von,
                        LWEB_Element_Seekbar_DPT7.Wert_bis
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the other seekbar handlers, with the range taken from the element's Wert_von and
     * Wert_bis.
     */
    private boolean fill_WEB_Element_Seekbar_DPT9(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Seekbar_DPT9.class) {
            WEB_Element_Seekbar_DPT9 LWEB_Element_Seekbar_DPT9 = (WEB_Element_Seekbar_DPT9) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Seekbar_DPT9.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Slider(
                        stringBuilder,
                        LWEB_Element_Seekbar_DPT9.Allgemein,
                        LPosition,
                        LWEB_Element_Seekbar_DPT9.Rotation,
                        LWEB_Element_Seekbar_DPT9.Wert_von,
                        LWEB_Element_Seekbar_DPT9.Wert_bis
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Renders through fill_DPTIN. Which overload is used depends on the compile-time type of Wert:
     * float values are written with six decimals, int values as plain digits.
     */
    private boolean fill_WEB_Element_Button_DPT8(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_DPT8.class) {
            WEB_Element_Button_DPT8 LWEB_Element_Button_DPT8 = (WEB_Element_Button_DPT8) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_DPT8.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_DPT8.Allgemein,
                        LWEB_Element_Button_DPT8.Overlay,
                        LPosition,
                        LWEB_Element_Button_DPT8.Wert
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as the other input buttons; the preset is formatted by whichever fill_DPTIN
     * overload matches Wert's declared type.
     */
    private boolean fill_WEB_Element_Button_DPT9(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_DPT9.class) {
            WEB_Element_Button_DPT9 LWEB_Element_Button_DPT9 = (WEB_Element_Button_DPT9) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_DPT9.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_DPT9.Allgemein,
                        LWEB_Element_Button_DPT9.Overlay,
                        LPosition,
                        LWEB_Element_Button_DPT9.Wert
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Same input-button pattern; the text preset travels through fill_DPTIN to the DPT_IN
     * controller.
     */
    private boolean fill_WEB_Element_Button_DPT16(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_DPT16.class) {
            WEB_Element_Button_DPT16 LWEB_Element_Button_DPT16 = (WEB_Element_Button_DPT16) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_DPT16.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_DPT16.Allgemein,
                        LWEB_Element_Button_DPT16.Overlay,
                        LPosition,
                        LWEB_Element_Button_DPT16.Wert
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Same input-button pattern, with the Overlay and Wert of this element type.
     */
    private boolean fill_WEB_Element_Button_0_255(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_0_255.class) {
            WEB_Element_Button_0_255 LWEB_Element_Button_0_255 = (WEB_Element_Button_0_255) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_0_255.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_0_255.Allgemein,
                        LWEB_Element_Button_0_255.Overlay,
                        LPosition,
                        LWEB_Element_Button_0_255.Wert
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Same input-button pattern, with the Overlay and Wert of this element type.
     */
    private boolean fill_WEB_Element_Button_0_100(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_0_100.class) {
            WEB_Element_Button_0_100 LWEB_Element_Button_0_100 = (WEB_Element_Button_0_100) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_0_100.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_0_100.Allgemein,
                        LWEB_Element_Button_0_100.Overlay,
                        LPosition,
                        LWEB_Element_Button_0_100.Wert
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other handlers there is no class test. Every configured plus/minus group is
     * scanned, and the element is matched only through getTilePostion with the group's value, plus
     * and minus IDs. The first group and role that yields a position is rendered and ends the
     * search.
     */
    private boolean fill_WEB_Element_Button_plus_minus_DPT9(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        Iterator<WEB_Element_Button_plus_minus_DPT9> ElementIterator = parameter.lWEB_Element_Button_plus_minus_DPT9.iterator();
        while (ElementIterator.hasNext()) {
            WEB_Element_Button_plus_minus_DPT9 LWEB_Element_Button_plus_minus_DPT9 = ElementIterator.next();

            // The value part is a read-only DPT_OUT tile. Its DoInit gets the ID and the
            // configured Text, and it shows the script's {{Text}} binding with the group's
            // alignment, color and style.
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_plus_minus_DPT9.Allgemein_Wert.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append("<span ng-controller=\"DPT_OUT\" class=\"grid-tile\" ");
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "ng-init=\"DoInit(%d,'%s');\" style=\"background-color:%s;%s\">",
                                LWEB_Element_Button_plus_minus_DPT9.Allgemein_Wert.ID,
                                LWEB_Element_Button_plus_minus_DPT9.Allgemein_Wert.Text,
                                getHtmlColor(LWEB_Element_Button_plus_minus_DPT9.Allgemein_Wert.Farbe_Hintergrund),
                                LPosition
                        )
                );
                String sTextAusrichtung = getTextAusrichtung(LWEB_Element_Button_plus_minus_DPT9.Allgemein_Wert.Textausrichtung);
                String sTextStyle = getTextStyle(parameter.lWEB_Parameter_Allgemein, LWEB_Element_Button_plus_minus_DPT9.Allgemein_Wert.Textaussehen);
                stringBuilder.append(
                        String.format(
                                "<span layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">{{Text}}</span>",
                                sTextAusrichtung,
                                getHtmlColor(LWEB_Element_Button_plus_minus_DPT9.Allgemein_Wert.Farbe_Text),
                                sTextStyle
                        )
                );
                stringBuilder.append("</span>");
                return true;
            }

            // The plus part becomes an input button whose preset is the string "1".
            LPosition = LGrid.getTilePostion(LWEB_Element_Button_plus_minus_DPT9.Allgemein_Plus.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_plus_minus_DPT9.Allgemein_Plus,
                        LWEB_Element_Button_plus_minus_DPT9.Overlay_Plus,
                        LPosition,
                        "1"
                );
                return true;
            }

            // The minus part becomes an input button whose preset is the string "0"; the script
            // behind DPT_IN receives just these strings.
            LPosition = LGrid.getTilePostion(LWEB_Element_Button_plus_minus_DPT9.Allgemein_Minus.ID, pElement);
            if (LPosition != null) {
                fill_DPTIN(stringBuilder,
                        parameter.lWEB_Parameter_Allgemein,
                        LWEB_Element_Button_plus_minus_DPT9.Allgemein_Minus,
                        LWEB_Element_Button_plus_minus_DPT9.Overlay_Minus,
                        LPosition,
                        "0"
                );
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a COLOR controller tile. DoInit gets the ID and the mit_weiss flag as a JavaScript
     * boolean, the button opens the dialog through OpenDialog($event), and its style comes from
     * the script's ColorButton object.
     */
    private boolean fill_WEB_Element_Color_Picker(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Color_Picker.class) {
            WEB_Element_Color_Picker LWEB_Element_Color_Picker = (WEB_Element_Color_Picker) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Color_Picker.Allgemein.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append("<span ng-controller=\"COLOR\" class=\"grid-tile\" ");
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "ng-init=\"DoInit(%d,%b);\" style=\"%s\">",
                                LWEB_Element_Color_Picker.Allgemein.ID,
                                LWEB_Element_Color_Picker.mit_weiss,
                                LPosition
                        )
                );
                stringBuilder.append(
                        "<md-button ng-click=\"OpenDialog($event);\" aria-label=\"Color\" layout-fill layout=\"column\" layout-align=\"center center\" ng-style=\"ColorButton\">"
                );
                // The picker button shows the fixed color-picker.png from the server root rather
                // than any configured overlay.
                stringBuilder.append("<img layout-fill src=\"color-picker.png\" style=\"object-fit:contain\">");
                stringBuilder.append("</md-button>");
                stringBuilder.append("</span>");
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a plain button with no controller; its click calls SelectTab with a page index
     * worked out here, followed by text and overlay like the other buttons.
     */
    private boolean fill_WEB_Element_Button_Change_Site(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Button_Change_Site.class) {
            WEB_Element_Button_Change_Site LWEB_Element_Button_Change_Site = (WEB_Element_Button_Change_Site) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Button_Change_Site.Allgemein.ID, pElement);
            if (LPosition != null) {
                int Seite = -1;
                // For "nach_Aufrufsseite", matched case-insensitively, Seite stays -1. Otherwise
                // the index of the first page whose name matches exactly is used. Example: name
                // "B" with pages [A, B, C] gives 1. When no name matches, the loop runs to the end
                // and Seite is the last index, 2 here.
                if (!LWEB_Element_Button_Change_Site.Seitenname.equalsIgnoreCase("nach_Aufrufsseite")) {
                    Iterator<WEB_Seiten_Parameter> SeitenIterator = parameter.lWEB_Seiten_Parameter.iterator();
                    while (SeitenIterator.hasNext()) {
                        Seite++;
                        WEB_Seiten_Parameter Lseite = SeitenIterator.next();
                        if (Lseite.Seitennamen.equals(LWEB_Element_Button_Change_Site.Seitenname)) {
                            break;
                        }
                    }
                }
                stringBuilder.append(String.format(Locale.US, "<span class=\"grid-tile\" style=\"%s\">", LPosition));
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "<md-button ng-click=\"SelectTab(%d);\" aria-label=\"Pages\" layout-fill style=\"background-color:%s;\">",
                                Seite,
                                getHtmlColor(LWEB_Element_Button_Change_Site.Allgemein.Farbe_Hintergrund, parameter.lWEB_Parameter_Allgemein.defaultColorButton)
                        )
                );
                fill_Text(stringBuilder, parameter.lWEB_Parameter_Allgemein, LWEB_Element_Button_Change_Site.Allgemein);
                fill_Overlay(stringBuilder, LWEB_Element_Button_Change_Site.Overlay);
                stringBuilder.append("</md-button>");
                stringBuilder.append("</span>");
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a passive tile with no controller. A non-empty pictureFilename replaces the text
     * with a picture, and the overlay is added in both cases.
     */
    private boolean fill_WEB_Element_Text_Static(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Text_statisch.class) {
            WEB_Element_Text_statisch LWEB_Element_Text_statisch = (WEB_Element_Text_statisch) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Text_statisch.Allgemein.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "<span class=\"grid-tile\" style=\"background-color:%s;%s\">",
                                getHtmlColor(LWEB_Element_Text_statisch.Allgemein.Farbe_Hintergrund),
                                LPosition
                        )
                );
                stringBuilder.append("<span layout-fill>");

                if ((LWEB_Element_Text_statisch.pictureFilename != null) && (!LWEB_Element_Text_statisch.pictureFilename.isEmpty())) {
                    fill_Picture(stringBuilder, LWEB_Element_Text_statisch.pictureFilename, LWEB_Element_Text_statisch.scaleType, LWEB_Element_Text_statisch.pictureAlpa);
                } else {
                    fill_Text(stringBuilder, parameter.lWEB_Parameter_Allgemein, LWEB_Element_Text_statisch.Allgemein);
                }
                fill_Overlay(stringBuilder, LWEB_Element_Text_statisch.Overlay);
                stringBuilder.append("</span>");
                stringBuilder.append("</span>");
                return true;
            }
        }
        return false;
    }

    /**
     * Renders an embedded web view tile whose DoInit gets Refresh_time. Web_Mode 0 uses a scaled
     * iframe and 1 an image; any other mode leaves the disabled button empty. LSeite is the tab
     * index that build() passes in.
     */
    private boolean fill_WEB_Element_WEB(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement, int LSeite) {
        if (pElement.instance.getClass() == WEB_Element_WEB.class) {
            WEB_Element_WEB LWEB_Element_WEB = (WEB_Element_WEB) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_WEB.Allgemein.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append("<span ng-controller=\"WEB\" class=\"grid-tile-nopadding\" ");
                stringBuilder.append(
                        String.format(
                                Locale.US,
                                "ng-init=\"DoInit(%d);\" style=\"%s\">",
                                LWEB_Element_WEB.Refresh_time,
                                LPosition
                        )
                );
                stringBuilder.append("<md-button ng-disabled=\"true\" layout-fill aria-label=\"Web\">");
                String sStartImage = getStartImage();
                switch (LWEB_Element_WEB.Web_Mode) {
                    case 0 -> {
                        // Factor_Zoom is a percentage. The frame is scaled by Factor_Zoom/100 and
                        // made 10000/Factor_Zoom percent wide and high so the scaled frame still
                        // fills the tile. Example: 50 gives scale 0.5 and 200% size.
                        double nZoom = 10000.0d / LWEB_Element_WEB.Factor_Zoom;
                        // The ng-src expression loads the URL only while getTab() equals this
                        // page's index and shows the start image otherwise, so the frame loads
                        // only while its tab is active.
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<iframe frameBorder=\"0\" id='%d' style=\"transform:scale(%f); transform-origin:0 0; width:%f%%; height:%f%%;\" ng-if=\"!Hide\" ng-src=\"{{getTab() === %d && '%s' || '%s'}}\"></iframe>",
                                        pElement.id,
                                        LWEB_Element_WEB.Factor_Zoom / 100.0,
                                        nZoom,
                                        nZoom,
                                        LSeite,
                                        LWEB_Element_WEB.url,
                                        sStartImage
                                )
                        );
                    }
                    // Mode 1 shows the URL as an image with the same active-tab switch, fitted
                    // with object-fit:contain.
                    case 1 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<img ng-src=\"{{getTab() === %d && '%s' || '%s'}}\" layout-fill style=\"object-fit:contain\">",
                                        LSeite,
                                        LWEB_Element_WEB.url,
                                        sStartImage
                                )
                        );
                    }
                }
                stringBuilder.append("</md-button>");
                stringBuilder.append("</span>");
                return true;
            }
        }
        return false;
    }

    /**
     * Shared renderer for read-only value tiles: a DPT_OUT controller span whose DoInit gets the
     * ID and the configured Text, showing the script's {{Text}} binding. white-space:pre keeps
     * line breaks and spaces from the script's text.
     */
    private void fill_Messwerte_DPT(StringBuilder stringBuilder, WEB_Element_Allgemein pData, String pPostion) {
        stringBuilder.append("<span ng-controller=\"DPT_OUT\" class=\"grid-tile\" ");
        stringBuilder.append(
                String.format(
                        Locale.US,
                        "ng-init=\"DoInit(%d,'%s');\" style=\"background-color:%s;%s\">",
                        pData.ID,
                        pData.Text,
                        getHtmlColor(pData.Farbe_Hintergrund),
                        pPostion
                )
        );
        String sTextAusrichtung = getTextAusrichtung(pData.Textausrichtung);
        stringBuilder.append(String.format(Locale.US, "<span layout-fill layout=\"row\" layout-align=\"%s\">", sTextAusrichtung));
        // Reads the general settings from the instance field, not from a parameter, which is why
        // this helper and the handlers that call it take no Parameter_WEB_Wert argument.
        String sTextStyle = getTextStyle(parameter.lWEB_Parameter_Allgemein, pData.Textaussehen);
        stringBuilder.append(String.format(Locale.US, "<div style=\"color:%s;%s;text-align:%s;white-space:pre;\">{{Text}}</div>", getHtmlColor(pData.Farbe_Text), sTextStyle, sTextAusrichtung));
        stringBuilder.append("</span>");
        stringBuilder.append("</span>");
    }

    /**
     * Each of the value-display handlers below follows one pattern: exact class test, position
     * lookup, then fill_Messwerte_DPT with the element's Allgemein data. They differ only in the
     * class they accept.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_5_0_100(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_5_0_100.class) {
            WEB_Element_Messwerte_DPT_5_0_100 LWEB_Element_Messwerte_DPT_5_0_100 = (WEB_Element_Messwerte_DPT_5_0_100) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_5_0_100.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_5_0_100.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Value display with the shared DPT_OUT rendering; formatting of the value is left to the
     * script.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_5_0_255(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_5_0_255.class) {
            WEB_Element_Messwerte_DPT_5_0_255 LWEB_Element_Messwerte_DPT_5_0_255 = (WEB_Element_Messwerte_DPT_5_0_255) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_5_0_255.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_5_0_255.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Value display with the shared DPT_OUT rendering.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_9(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_9.class) {
            WEB_Element_Messwerte_DPT_9 LWEB_Element_Messwerte_DPT_9 = (WEB_Element_Messwerte_DPT_9) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_9.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_9.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Value display with the shared DPT_OUT rendering.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_7(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_7.class) {
            WEB_Element_Messwerte_DPT_7 LWEB_Element_Messwerte_DPT_7 = (WEB_Element_Messwerte_DPT_7) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_7.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_7.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Value display with the shared DPT_OUT rendering.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_8(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_8.class) {
            WEB_Element_Messwerte_DPT_8 LWEB_Element_Messwerte_DPT_8 = (WEB_Element_Messwerte_DPT_8) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_8.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_8.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }


    /**
     * Value display with the shared DPT_OUT rendering.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_12(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_12.class) {
            WEB_Element_Messwerte_DPT_12 LWEB_Element_Messwerte_DPT_12 = (WEB_Element_Messwerte_DPT_12) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_12.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_12.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Value display with the shared DPT_OUT rendering.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_13(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_13.class) {
            WEB_Element_Messwerte_DPT_13 LWEB_Element_Messwerte_DPT_13 = (WEB_Element_Messwerte_DPT_13) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_13.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_13.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Value display with the shared DPT_OUT rendering.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_16(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_16.class) {
            WEB_Element_Messwerte_DPT_16 LWEB_Element_Messwerte_DPT_16 = (WEB_Element_Messwerte_DPT_16) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_16.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_16.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles WEB_Element_Text_Binaer despite the method name. It renders a DPT_BIN tile as a
     * permanently disabled button that shows on and off texts, colors and overlays switched by
     * Status and isDisabled. Unlike fill_Toggle it uses a div wrapper and draws no status line.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_1(StringBuilder stringBuilder, Parameter_WEB_Wert parameter, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Text_Binaer.class) {
            WEB_Element_Text_Binaer LWEB_Element_Text_Binaer = (WEB_Element_Text_Binaer) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Text_Binaer.Allgemein.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append("<div ng-controller=\"DPT_BIN\" class=\"grid-tile\" ");
                stringBuilder.append(String.format(Locale.US, "style=\"%s\" ng-init=\"DoInit(%d);\">", LPosition, LWEB_Element_Text_Binaer.Allgemein.ID));
                // The background is the normal color when Status is 0 or the tile is disabled, and
                // Farbe_Hintergrund_bei_1 when Status > 0 and enabled. Neither color gets the
                // "default" substitution.
                stringBuilder.append(
                        String.format(
                                "<md-button ng-disabled=\"true\" aria-label=\"Text-Bin\" layout-fill ng-style=\"(Status === 0 || isDisabled) && {'background-color':'%s'} ||(Status > 0 && !isDisabled) && {'background-color':'%s'}\">",
                                getHtmlColor(LWEB_Element_Text_Binaer.Allgemein.Farbe_Hintergrund),
                                getHtmlColor(LWEB_Element_Text_Binaer.Farbe_Hintergrund_bei_1)
                        )
                );
                // Texts are inserted as configured, without the &nbsp; conversion that fill_Toggle
                // applies, so repeated spaces collapse in the browser.
                String sTextAusrichtung = getTextAusrichtung(LWEB_Element_Text_Binaer.Allgemein.Textausrichtung);
                String sTextStyle = getTextStyle(parameter.lWEB_Parameter_Allgemein, LWEB_Element_Text_Binaer.Allgemein.Textaussehen);
                stringBuilder.append(
                        String.format(
                                "<span ng-if=\"Status > 0 && !isDisabled\" layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">%s</span>",
                                sTextAusrichtung,
                                getHtmlColor(LWEB_Element_Text_Binaer.Farbe_Text_bei_1),
                                sTextStyle,
                                LWEB_Element_Text_Binaer.Text_bei_1
                        )
                );
                stringBuilder.append(
                        String.format(
                                "<span ng-if=\"Status === 0 && !isDisabled\" layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">%s</span>",
                                sTextAusrichtung,
                                getHtmlColor(LWEB_Element_Text_Binaer.Allgemein.Farbe_Text),
                                sTextStyle,
                                LWEB_Element_Text_Binaer.Text_bei_0
                        )
                );
                stringBuilder.append(
                        String.format(
                                "<span ng-if=\"isDisabled === true\" layout-fill layout=\"row\" layout-align=\"%s\" style=\"color:%s;%s\">%s</span>",
                                sTextAusrichtung,
                                getHtmlColor(LWEB_Element_Text_Binaer.Allgemein.Farbe_Text),
                                sTextStyle,
                                LWEB_Element_Text_Binaer.Allgemein.Text
                        )
                );

                String sFileName;

                // The on overlay uses the same number-over-file-name rule and the same SVG or
                // image choice as fill_Toggle, shown only while Status > 0 and enabled.
                if (LWEB_Element_Text_Binaer.Overlay_ein.Overlay_Nummer > 0) {
                    sFileName = getOverlayName(LWEB_Element_Text_Binaer.Overlay_ein.Overlay_Nummer);
                } else {
                    sFileName = getOverlayName(LWEB_Element_Text_Binaer.Overlay_ein.Overlay_Filename);
                }

                if (sFileName != null) {
                    String sOverlayAusrichtung = getOverlayAusrichtung(LWEB_Element_Text_Binaer.Overlay_ein.Overlay_Ausrichtung);
                    int SytavikOverlaySize = LWEB_Element_Text_Binaer.Overlay_ein.Overlay_Groesse_in_Prozent;
                    String sOverlayColor = getHtmlColor(LWEB_Element_Text_Binaer.Overlay_ein.Overlay_Farbe);
                    if (isSVG(sFileName)) {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<md-icon ng-if=\"Status > 0 && !isDisabled\" md-svg-icon=\"%s\" style=\"object-fit:contain;color:%s;stroke:%s;width:%d%%;height:%d%%;\" class=\"md-icon-button %s\"></md-icon>",
                                        sFileName,
                                        sOverlayColor,
                                        sOverlayColor,
                                        SytavikOverlaySize,
                                        SytavikOverlaySize,
                                        sOverlayAusrichtung
                                )
                        );
                    } else {
                        stringBuilder.append(String.format(
                                        Locale.US,
                                        "<img ng-if=\"Status > 0 && !isDisabled\" ng-src=\"%s\" class=\"%s\" style=\"object-fit:contain\" width=\"%d%%\" height=\"%d%%\">",
                                        sFileName,
                                        sOverlayAusrichtung,
                                        SytavikOverlaySize,
                                        SytavikOverlaySize
                                )
                        );
                    }
                }

                // The off overlay is looked up the same way and shown only while Status === 0 and
                // enabled; while disabled, neither overlay is displayed.
                if (LWEB_Element_Text_Binaer.Overlay_aus.Overlay_Nummer > 0){
                    sFileName = getOverlayName(LWEB_Element_Text_Binaer.Overlay_aus.Overlay_Nummer);
                } else  {
                    sFileName = getOverlayName(LWEB_Element_Text_Binaer.Overlay_aus.Overlay_Filename);
                }


                if (sFileName != null) {
                    String sOverlayAusrichtung = getOverlayAusrichtung(LWEB_Element_Text_Binaer.Overlay_aus.Overlay_Ausrichtung);
                    int SytavikOverlaySize = LWEB_Element_Text_Binaer.Overlay_aus.Overlay_Groesse_in_Prozent;
                    String sOverlayColor = getHtmlColor(LWEB_Element_Text_Binaer.Overlay_aus.Overlay_Farbe);
                    if (isSVG(sFileName)) {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<md-icon ng-if=\"Status === 0 && !isDisabled\" md-svg-icon=\"%s\" style=\"object-fit:contain;color:%s;stroke:%s;width:%d%%;height:%d%%;\" class=\"md-icon-button %s\"></md-icon>",
                                        sFileName,
                                        sOverlayColor,
                                        sOverlayColor,
                                        SytavikOverlaySize,
                                        SytavikOverlaySize,
                                        sOverlayAusrichtung
                                )
                        );
                    } else {
                        stringBuilder.append(String.format(
                                        Locale.US,
                                        "<img ng-if=\"Status === 0 && !isDisabled\" ng-src=\"%s\" class=\"%s\" style=\"object-fit:contain\" width=\"%d%%\" height=\"%d%%\">",
                                        sFileName,
                                        sOverlayAusrichtung,
                                        SytavikOverlaySize,
                                        SytavikOverlaySize
                                )
                        );
                    }
                }
                stringBuilder.append("</md-button>");
                stringBuilder.append("</div>");
                return true;
            }
        }
        return false;
    }

    /**
     * Value display with the shared DPT_OUT rendering.
     */
    private boolean fill_WEB_Element_Messwerte_DPT_14(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Messwerte_DPT_14.class) {
            WEB_Element_Messwerte_DPT_14 LWEB_Element_Messwerte_DPT_14 = (WEB_Element_Messwerte_DPT_14) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Messwerte_DPT_14.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Messwerte_DPT_14.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * The clock tile reuses the DPT_OUT value rendering, so the displayed time comes entirely from
     * the script's {{Text}} binding.
     */
    private boolean fill_WEB_Element_Uhr(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Uhr.class) {
            WEB_Element_Uhr LWEB_Element_Uhr = (WEB_Element_Uhr) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Uhr.Allgemein.ID, pElement);
            if (LPosition != null) {
                fill_Messwerte_DPT(stringBuilder, LWEB_Element_Uhr.Allgemein, LPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Renders a frame tile. The outer div carries the position, a margin div pads the chosen sides
     * by abstand_vom_Rand through {{frameMargin}}, and an inner div draws borders of strichstaerke
     * width through {{frameStroke}}. The element's hoehe and breite are passed as height and width
     * attributes.
     */
    private boolean fill_WEB_Element_Rahmen(StringBuilder stringBuilder, WebGrid LGrid, WebGrid.Element pElement) {
        if (pElement.instance.getClass() == WEB_Element_Rahmen.class) {
            WEB_Element_Rahmen LWEB_Element_Rahmen = (WEB_Element_Rahmen) pElement.instance;
            String LPosition = LGrid.getTilePostion(LWEB_Element_Rahmen.Allgemein.ID, pElement);
            if (LPosition != null) {
                stringBuilder.append("<div class=\"grid-tile-nopadding\" ");
                stringBuilder.append(String.format(Locale.US, "style=\"%s\">", LPosition));
                // Type selects the sides, and padding and border always sit on the same sides: 1
                // top, 2 top and left, 3 top and right, 4 bottom, 5 bottom and left, 6 bottom and
                // right, 7 left, 8 right.
                switch (LWEB_Element_Rahmen.type) {
                    case 1 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-top:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-top-color:%s;border-top-width:{{frameStroke}}px\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                    case 2 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-top:{{frameMargin}}px;padding-left:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-top-color:%s;border-top-width:{{frameStroke}}px;border-left-color:%s;border-left-width:{{frameStroke}}px;\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                    case 3 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-top:{{frameMargin}}px;padding-right:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-top-color:%s;border-top-width:{{frameStroke}}px;border-right-color:%s;border-right-width:{{frameStroke}}px;\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                    case 4 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-bottom:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-bottom-color:%s;border-bottom-width:{{frameStroke}}px;\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                    case 5 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-bottom:{{frameMargin}}px;padding-left:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-left-color:%s;border-left-width:{{frameStroke}}px;border-bottom-color:%s;border-bottom-width:{{frameStroke}}px;\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                    case 6 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-bottom:{{frameMargin}}px;padding-right:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-right-color:%s;border-right-width:{{frameStroke}}px;border-bottom-color:%s;border-bottom-width:{{frameStroke}}px;\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                    case 7 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-left:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-left-color:%s;border-left-width:{{frameStroke}}px;\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                    case 8 -> {
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-margin=\"%d\" height=\"%d\" width=\"%d\" class=\"frame\" layout-fill style=\"padding-right:{{frameMargin}}px;\">",
                                        LWEB_Element_Rahmen.abstand_vom_Rand,
                                        pElement.hoehe,
                                        pElement.breite
                                )
                        );
                        stringBuilder.append(
                                String.format(
                                        Locale.US,
                                        "<div frame-stroke=\"%d\" height=\"%d\" width=\"%d\" layout-fill class=\"frame\" style=\"background-color:%s;border-right-color:%s;border-right-width:{{frameStroke}}px;\"></div>",
                                        LWEB_Element_Rahmen.strichstaerke,
                                        pElement.hoehe,
                                        pElement.breite,
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Hintergund),
                                        getHtmlColor(LWEB_Element_Rahmen.farbe_Rahmen)
                                )
                        );
                    }
                }
                // Closes the margin div opened by the chosen case and the outer positioned div, in
                // that order.
                stringBuilder.append("</div>");
                stringBuilder.append("</div>");
                return true;
            }
        }
        return false;
    }
}
