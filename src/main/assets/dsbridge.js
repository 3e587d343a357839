// Page side of the app's JavaScript bridge (commonlib.view.webview.DWebView): dsBridge.call(method, args[, callback]).
(function () {
    if (window.dsBridge || !window._dsbridge) return;
    var id = 0;
    window.dsBridge = {
        call: function (method, args, callback) {
            if (typeof args === 'function') { callback = args; args = null; }
            var arg = { data: args === undefined ? null : args };
            if (typeof callback === 'function') {
                var name = 'dscb' + (id++);
                window[name] = function (answer) { callback(answer.data); };
                arg._dscbstub = name;
            }
            var answer = JSON.parse(window._dsbridge.call(method, JSON.stringify(arg)) || '{}');
            return answer.data;
        }
    };
})();
