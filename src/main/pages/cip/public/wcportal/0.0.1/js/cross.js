// The page side of the bridge: cross.exec calls a plugin action through the web view's CrossBridge,
// and the plugin's reply comes back through cross.onCallback, or through the callback id called as
// a function (javascript: <id>(data)), as some screens answer. show() prints what a page receives.
var cross = {
    seq: 0,
    callbacks: {},
    exec: function (service, action, args, done) {
        var id = 'cross_' + service + '_' + action + '_' + (++cross.seq);
        if (done) {
            cross.callbacks[id] = done;
            window[id] = function (data) {
                done(typeof data === 'string' ? data : JSON.stringify(data), 10000);
            };
        }
        CrossBridge.exec(service, action, id, JSON.stringify(args || {}));
    },
    onCallback: function (id, status, message, keepCallback) {
        var done = cross.callbacks[id];
        if (!keepCallback) {
            delete cross.callbacks[id];
        }
        if (done) {
            done(message, status);
        }
    }
};

function show(name, data) {
    var line = document.createElement('p');
    line.textContent = name + ': ' + (typeof data === 'string' ? data : JSON.stringify(data));
    document.getElementById('out').appendChild(line);
}

function button(label, onclick) {
    var b = document.createElement('button');
    b.textContent = label;
    b.onclick = onclick;
    document.getElementById('actions').appendChild(b);
}

// Opens a screen that the router knows (RootManager's LocalService targets), e.g. route('ServiceDetail@id=s01').
function route(target, params, done) {
    cross.exec('CIPRoutePlugin', 'action', {type: '1', jumpUrl: 'ct://LocalService@app@' + target, params: params || {}}, done);
}
