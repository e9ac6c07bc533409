// The page of CompleteInfoActivity: complete-information.html, or 0.html when no area code is set.
var ages = [{id: '1', name: '18岁以下'}, {id: '2', name: '18-30岁'}, {id: '3', name: '31-50岁'}, {id: '4', name: '50岁以上'}];
var age = '';
var tags = ['教育', '医疗'];
// the picker's choice comes back as {"id": option id}
function selectAge() {
    cross.exec('CompleteInfoPlugin', 'AgeSelectTitle',
        {params: {id: age, optionsTittle: '年龄段', titleList: JSON.stringify(ages)}}, function (message) {
            age = JSON.parse(message).id;
            show('年龄段', ages.filter(function (a) { return a.id === age; })[0].name);
        });
}
// save logs in first when needed (the register flow), then stores the tags and closes the screen
function save() {
    var chosen = ages.filter(function (a) { return a.id === age; }).map(function (a) { return a.name; });
    var userTag = chosen.concat(tags).join(',');
    show('保存', userTag);
    cross.exec('CompleteInfoPlugin', 'save', {params: {userTag: userTag}});
}
show('标签', tags.join('、'));
button('选择年龄段', selectAge);
button('保存', save);
