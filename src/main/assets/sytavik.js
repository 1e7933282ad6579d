/*
 * The script of the page that WebPage builds: module "sytavik" with the controllers and directives
 * that its markup names. Values are read from the web server with ?read=ID,... and sent with
 * ?send=ID&wert=V; ?keepalive tells whether the page is to be reloaded.
 */
(function () {
    'use strict';

    var READ_INTERVAL_MS = 1000;
    var KEEPALIVE_INTERVAL_MS = 2000;
    var LONG_CLICK_MS = 500;

    var app = angular.module('sytavik', ['ngMaterial', 'ngAnimate', 'ngAria', 'ngMessages', 'color.picker']);

    // All value controls of the page register here; one request reads the values of all of them.
    app.factory('Werte', ['$http', '$interval', function ($http, $interval) {
        var listeners = {};

        function read() {
            var ids = Object.keys(listeners);
            if (ids.length === 0) return;
            $http.get('?read=' + ids.join(',')).then(function (response) {
                angular.forEach(response.data, function (wert) {
                    angular.forEach(listeners[wert.id], function (listener) {
                        listener(wert.value, wert.updated);
                    });
                });
            }, angular.noop);
        }

        $interval(read, READ_INTERVAL_MS);

        return {
            register: function (id, listener) {
                (listeners[id] = listeners[id] || []).push(listener);
            },
            send: function (id, value) {
                return $http.get('?send=' + id + '&wert=' + encodeURIComponent(value));
            }
        };
    }]);

    // A control reads its element's value; it stays disabled until the value came from sytaVik.
    function follow($scope, Werte, id, onValue) {
        $scope.isDisabled = true;
        Werte.register(id, function (value, updated) {
            $scope.isDisabled = !updated;
            if (updated) onValue(value);
        });
    }

    app.controller('AppCtrl', ['$scope', '$http', '$interval', '$timeout', '$mdDialog', '$window',
        function ($scope, $http, $interval, $timeout, $mdDialog, $window) {
            var currentTab = 0;
            var lastTab = 0;
            var sawNoRefresh = false;
            var language = 'de';

            $scope.SeiteFehler = false;
            $scope.selectedIndex = 0;

            function tick() {
                var now = new Date();
                $scope.Clock = now.toLocaleTimeString(language) + '\n' + now.toLocaleDateString(language);
            }

            function showStartImage(image) {
                var start = angular.element('<div class="start-image"></div>');
                start.css('background-image', 'url("' + image + '")');
                angular.element(document.body).append(start);
                var hide = function () { $timeout(function () { start.remove(); }, 500); };
                if (document.readyState === 'complete') hide();
                else angular.element($window).on('load', hide);
            }

            function askPassword() {
                $mdDialog.show($mdDialog.prompt()
                    .title('Passwort')
                    .placeholder('Passwort')
                    .ariaLabel('Passwort')
                    .ok('OK')
                    .cancel('Abbrechen')
                ).then(function (given) {
                    $window.location.href = '/?pwd=' + encodeURIComponent(given || '');
                }, askPassword);
            }

            function keepAlive() {
                $http.get('?keepalive').then(function (response) {
                    if (response.data.refresh && sawNoRefresh) {
                        $window.location.reload();
                        return;
                    }
                    if (!response.data.refresh) sawNoRefresh = true;
                    $scope.SeiteFehler = false;
                }, function () {
                    if (!$scope.SeiteFehler) {
                        $scope.SeiteFehler = true;
                        $scope.selectedIndex = 0;
                    }
                });
            }

            $scope.DoInit = function (passwordWrong, lang, startImage, showClock, startTab) {
                language = lang || language;
                showStartImage(startImage);
                if (passwordWrong) askPassword();
                if (showClock === 1) {
                    tick();
                    $interval(tick, 1000);
                }
                // md-tabs keeps what is not a tab out of sight: the icon or clock goes into the tab bar
                $timeout(function () {
                    var iconClock = document.querySelector('.icon-clock');
                    var bar = document.querySelector('md-tabs-wrapper');
                    if (iconClock && bar) bar.appendChild(iconClock);
                });
                currentTab = lastTab = startTab;
                $scope.selectedIndex = startTab;
                $interval(keepAlive, KEEPALIVE_INTERVAL_MS);
            };

            // n is the index of a page; -1 goes back to the page the user came from.
            $scope.SelectTab = function (n) {
                var tab = n < 0 ? lastTab : n;
                $scope.selectedIndex = tab + ($scope.SeiteFehler ? 1 : 0);
            };
            $scope.onTabSelected = function (n) { currentTab = n; };
            $scope.onTabDeselected = function (n) { lastTab = n; };
            $scope.getTab = function () { return currentTab; };
        }]);

    app.controller('DPT_IN', ['$scope', 'Werte', function ($scope, Werte) {
        $scope.DoInit = function (id, value) {
            $scope.DoClick = function () { Werte.send(id, value); };
        };
    }]);

    app.controller('DPT_ONOFF', ['$scope', 'Werte', function ($scope, Werte) {
        $scope.DoInit = function (id) {
            $scope.OnMouseDown = function () { Werte.send(id, 1); };
            $scope.OnMouseUp = function () { Werte.send(id, 0); };
        };
    }]);

    app.controller('DPT_LONG', ['$scope', '$timeout', 'Werte', function ($scope, $timeout, Werte) {
        $scope.DoInit = function (id) {
            var timer = null;
            $scope.OnMouseDown = function () {
                timer = $timeout(function () {
                    timer = null;
                    Werte.send(id, 1);
                }, LONG_CLICK_MS);
            };
            $scope.OnMouseUp = function () {
                if (timer === null) return;
                $timeout.cancel(timer);
                timer = null;
                Werte.send(id, 0);
            };
        };
    }]);

    app.controller('TOGGLE', ['$scope', 'Werte', function ($scope, Werte) {
        $scope.Status = 0;
        $scope.DoInit = function (id, onValue) {
            follow($scope, Werte, id, function (value) { $scope.Status = Number(value) || 0; });
            $scope.DoToggle = function () {
                $scope.Status = $scope.Status > 0 ? 0 : onValue;
                Werte.send(id, $scope.Status);
            };
        };
    }]);

    app.controller('Slider', ['$scope', 'Werte', function ($scope, Werte) {
        var pressed = false;
        var changed = false;
        $scope.Wert = 0;
        $scope.DoInit = function (id) {
            follow($scope, Werte, id, function (value) {
                if (!pressed) $scope.Wert = Number(value) || 0;
            });
            $scope.DoChange = function () { changed = true; };
            $scope.OnMouseDown = function () { pressed = true; };
            $scope.OnMouseUp = function () {
                pressed = false;
                if (changed) Werte.send(id, $scope.Wert);
                changed = false;
            };
        };
    }]);

    app.controller('DPT_OUT', ['$scope', 'Werte', function ($scope, Werte) {
        $scope.DoInit = function (id, text) {
            $scope.Text = text;
            follow($scope, Werte, id, function (value) { $scope.Text = value; });
        };
    }]);

    app.controller('DPT_BIN', ['$scope', 'Werte', function ($scope, Werte) {
        $scope.Status = 0;
        $scope.DoInit = function (id) {
            follow($scope, Werte, id, function (value) { $scope.Status = Number(value) || 0; });
        };
    }]);

    // The colour travels as a decimal RGB integer, e.g. 16777215 for white.
    app.controller('COLOR', ['$scope', '$mdDialog', 'Werte', function ($scope, $mdDialog, Werte) {
        function fromInteger(value) {
            return '#' + ('000000' + (Number(value) & 0xFFFFFF).toString(16)).slice(-6);
        }

        $scope.DoInit = function (id, withWhite) {
            $scope.Farbe = '#ffffff';
            $scope.ColorButton = { 'background-color': $scope.Farbe };
            follow($scope, Werte, id, function (value) {
                $scope.Farbe = fromInteger(value);
                $scope.ColorButton = { 'background-color': $scope.Farbe };
            });
            $scope.OpenDialog = function (event) {
                $mdDialog.show({
                    targetEvent: event,
                    clickOutsideToClose: true,
                    locals: { farbe: $scope.Farbe, withWhite: withWhite },
                    controller: ['$scope', 'farbe', 'withWhite', function (dialog, farbe, withWhite) {
                        dialog.Farbe = farbe;
                        dialog.options = { format: 'hex', case: 'lower', alpha: false, inline: true, saturation: withWhite };
                        dialog.ok = function () { $mdDialog.hide(dialog.Farbe); };
                        dialog.cancel = function () { $mdDialog.cancel(); };
                    }],
                    template:
                        '<md-dialog aria-label="Farbe"><md-dialog-content class="md-dialog-content">' +
                        '<color-picker ng-model="Farbe" options="options"></color-picker>' +
                        '</md-dialog-content><md-dialog-actions>' +
                        '<md-button ng-click="cancel()">Abbrechen</md-button>' +
                        '<md-button class="md-primary" ng-click="ok()">OK</md-button>' +
                        '</md-dialog-actions></md-dialog>'
                }).then(function (farbe) {
                    var rgb = parseInt(String(farbe).replace('#', ''), 16);
                    $scope.Farbe = fromInteger(rgb);
                    $scope.ColorButton = { 'background-color': $scope.Farbe };
                    Werte.send(id, rgb);
                }, angular.noop);
            };
        };
    }]);

    // Reloads the frame every refreshSeconds by taking it out (Hide) and putting it back.
    app.controller('WEB', ['$scope', '$interval', '$timeout', function ($scope, $interval, $timeout) {
        $scope.Hide = false;
        $scope.DoInit = function (refreshSeconds) {
            if (refreshSeconds > 0) {
                $interval(function () {
                    $scope.Hide = true;
                    $timeout(function () { $scope.Hide = false; });
                }, refreshSeconds * 1000);
            }
        };
    }]);

    function pointerDirective(name, mouseEvent, touchEvent) {
        app.directive(name, function () {
            return function (scope, element, attrs) {
                element.on(mouseEvent + ' ' + touchEvent, function (event) {
                    if (event.type === touchEvent) event.preventDefault();
                    scope.$apply(attrs[name]);
                });
            };
        });
    }

    pointerDirective('onElementDown', 'mousedown', 'touchstart');
    pointerDirective('onElementUp', 'mouseup', 'touchend');

    function pixelDirective(name) {
        app.directive(name, function () {
            return {
                scope: true,
                link: function (scope, element, attrs) {
                    scope[name] = parseInt(attrs[name], 10) || 0;
                }
            };
        });
    }

    pixelDirective('frameMargin');
    pixelDirective('frameStroke');
})();
