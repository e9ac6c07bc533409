// The search page of SearchServiceActivity (search.html) and SearchOnlyServiceActivity (services-search.html).
function showHistory() {
    cross.exec('SearchServicePlugin', 'getHistory', {}, function (message) {
        show('搜索历史', JSON.parse(message).map(function (h) { return h.condition; }).join('、'));
    });
}
button('搜索', function () {
    var condition = document.getElementById('condition').value.trim();
    if (condition) {
        cross.exec('SearchServicePlugin', 'addHistory', {params: {condition: condition}});
        show('搜索', condition);
    }
});
button('搜索历史', showHistory);
button('清除历史', function () {
    cross.exec('SearchServicePlugin', 'clearHistory', {}, function (message) { show('清除历史', JSON.parse(message)); });
});
button('返回', function () { cross.exec('SearchServicePlugin', 'jumpBack'); });
cross.exec('SearchServicePlugin', 'getData', {}, function (message) {
    show('getData', JSON.parse(message.replace(/'/g, '"')));
});
showHistory();
