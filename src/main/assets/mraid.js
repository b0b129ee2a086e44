// The MRAID 2.0 object an ad's web content calls (injected by MraidHtmlInjector in place of the ad's mraid.js):
// the ad's calls go to the app through FlipboardMRAIDBridge; MraidBridge calls the fire*/set* functions from the app.
(function () {
    var bridge = window.FlipboardMRAIDBridge;
    var state = 'loading', placementType = 'inline', viewable = false;
    var screenSize = {width: 0, height: 0}, supported = {}, listeners = {};

    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
    }

    window.mraid = {
        getVersion: function () { return '2.0'; },
        getState: function () { return state; },
        getPlacementType: function () { return placementType; },
        isViewable: function () { return viewable; },
        getScreenSize: function () { return screenSize; },
        supports: function (feature) { return supported[feature] === true; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
        },
        open: function (url) { bridge.open(url); },
        expand: function () { bridge.expand(); },
        close: function () { bridge.close(); },
        useCustomClose: function (custom) { bridge.useCustomClose(!!custom); },
        playVideo: function (url) { bridge.playVideo(url); },

        fireReadyEvent: function () { fire('ready', []); },
        fireStateChangeEvent: function (newState) { state = newState; fire('stateChange', [newState]); },
        fireViewableChangeEvent: function (isViewable) { viewable = isViewable; fire('viewableChange', [isViewable]); },
        setPlacementType: function (type) { placementType = type; },
        setScreenSize: function (width, height) { screenSize = {width: width, height: height}; },
        setSupports: function (features) { supported = features; }
    };

    window.addEventListener('load', function () { bridge.onPageLoaded(); });
})();
