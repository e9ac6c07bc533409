// services.html in ServicesActivity (loaded with ?flag=): the actions only its ServicePlugin has,
// the recommended list after the area, the customisation screen and the moved service.
var showAreaId = getAreaId;
getAreaId = function (area) {
    showAreaId(area);
    cross.exec('ServicePlugin', 'getRecomment', {}, function (message) { showList(JSON.parse(message)); });
};
button('定制服务', function () { cross.exec('ServicePlugin', 'more'); });
cross.exec('ServicePlugin', 'serviceMove');
