// The list page of InformationListActivity (list-common.html) and NewInformationListActivity (list-common-news.html).
// the screen's "params" extra, a query string such as type=2&title=政策解读
function showParams(message) {
    var params = {};
    (message && message !== 'null' ? message : '').split('&').forEach(function (pair) {
        var i = pair.indexOf('=');
        if (i > 0) params[pair.substring(0, i)] = pair.substring(i + 1);
    });
    if (params.title) document.getElementById('title').textContent = params.title;
    show('getTitle', params);
}
cross.exec('InformationPlugin', 'getTitle', {}, showParams);
