// The logged-in mine tab (my.html, my-legal.html): the account from MinePlugin, shown by the page's
// showUser, and the callbacks MineFragment's refresh calls.
function getUser() {
    cross.exec('MinePlugin', 'getUser', {}, function (message) { showUser(JSON.parse(message || '{}')); });
}
function areaRefresh() { show('areaRefresh', ''); }
function newsRefresh() { show('newsRefresh', ''); }
function tagRefresh() { show('tagRefresh', ''); getUser(); }
function userRefresh() { show('userRefresh', ''); getUser(); }
function MyCommentsRefresh() { show('MyCommentsRefresh', ''); }
function partRefresh(params) { show('partRefresh', params); }
getUser();
