/*
 * Builds one fixed HTML page as a string: an AngularJS test page whose button counts mouse presses
 * and releases through ng-mousedown and ng-mouseup, and touch starts and ends through plain DOM
 * listeners, then shows the four counters below it.
 */
package com.sytavik.webserver;

class WebTest {
    /**
     * Returns a new string on each call; nothing is cached, and the markup is the same every time.
     */
    static String build() {
        // Preallocate a large buffer for the HTML page
        StringBuilder stringBuilder = new StringBuilder(1048575);

        // The base tag makes the relative stylesheet and script paths resolve from the site root.
        // ng-app with an empty value starts AngularJS on the body with no named module, so ng_init
        // (normalized to ngInit) sets all four counters to 0 on the root scope. Touch listeners
        // run outside AngularJS's digest, so they go through $apply; without it the start and end
        // bindings would not refresh.
        return stringBuilder.append("<!DOCTYPE html>") // HTML5
                .append("<html lang=\"de\">")
                .append("<head>")
                .append("<meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<base href=\"/\">")
                .append("<script src=\"https://ajax.googleapis.com/ajax/libs/angularjs/1.7.4/angular.min.js\"></script>")
                .append("<script src=\"https://ajax.googleapis.com/ajax/libs/angularjs/1.7.4/angular-animate.min.js\"></script>")
                .append("<script src=\"https://ajax.googleapis.com/ajax/libs/angularjs/1.7.4/angular-aria.min.js\"></script>")
                .append("<script src=\"https://ajax.googleapis.com/ajax/libs/angularjs/1.7.4/angular-messages.min.js\"></script>")
                .append("<link rel=\"stylesheet\" href=\"color-picker.css\"/>")
                .append("<script src=\"tinycolor.js\"></script>")
                .append("</head>\n")
                .append("<body ng-app=\"\">")
                .append("<button id=\"test\" style=\"width:200px; height:100px;\" ng-mousedown=\"down = down + 1\" ng-mouseup=\"up = up + 1\" ng_init = \"down = 0; up = 0; start = 0; end = 0;\">")
                .append("Increment")
                .append("</button>")
                .append("<script>")
                .append("document.getElementById(\"test\").addEventListener( \"touchstart\", myTouchStart);")
                .append("function myTouchStart() { angular.element(this).scope().$apply(\"start = start + 1\"); }")
                .append("document.getElementById(\"test\").addEventListener( \"touchend\", myTouchEnd);")
                .append("function myTouchEnd() { angular.element(this).scope().$apply(\"end = end + 1\"); }")
                .append("</script>")
                .append("<br>")
                .append("down : {{down}}")
                .append("<br>")
                .append("up : {{up}}")
                .append("<br>")
                .append("start : {{start}}")
                .append("<br>")
                .append("end : {{end}}")
            .append("<br>")

                .append("</body>\n")


                .append("</html>\n")
                .toString();
    }
}
