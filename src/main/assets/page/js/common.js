/*
 * 本地页面公用脚本。数据都从 app 桥接对象读取（方法返回 JSON 字符串），
 * 页面上的操作也都经 app 回到应用。P 是公用工具，Q 是做题/看题页面。
 */
var P = {};

/** 调用 app 上的方法；没有这个方法时返回 null（不同页面的桥接对象方法不同） */
P.call = function (name) {
    var a = window.app;
    if (!a || typeof a[name] !== 'function') return null;
    return a[name].apply(a, Array.prototype.slice.call(arguments, 1));
};

P.json = function (name) {
    try {
        var s = P.call(name);
        return s ? JSON.parse(s) : null;
    } catch (e) {
        return null;
    }
};

P.esc = function (s) {
    return s == null ? '' : String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
};

P.$ = function (id) {
    return document.getElementById(id);
};

P.set = function (id, html) {
    var el = P.$(id);
    if (el) el.innerHTML = html;
};

P.sec = function (title, html) {
    return '<div class="sec">' + title + '</div><div class="line">' + html + '</div>';
};

P.typeNames = {'1': '单选题', '2': '多选题', '3': '判断题', '4': '填空题', '5': '填空题', '8': '数字题', '11': '问答题', '16': '多空填空题'};

P.typeName = function (q) {
    return (q && q.extTypeTitle) || (q && P.typeNames[q.questionTypeId]) || '题目';
};

/** 题型对应的页面种类，与 QuestionWrapperBll.typeOfHtmlTemplate 一致 */
P.kindOf = function (typeId) {
    switch (typeId) {
        case '16': return 'multiple_input';
        case '1': case '3': return 'single';
        case '2': return 'multiple';
        case '4': case '8': return 'completion';
    }
    return 'question';
};

P.letter = function (i) {
    return String.fromCharCode(65 + i);
};

/** 得分分段与 KnowledgeBll.scoreToKey 一致，用于状态颜色 */
P.scoreKey = function (s) {
    var n = parseFloat(s);
    if (isNaN(n) || n < 0) return 0;
    return n >= 88 ? 5 : n >= 75 ? 4 : n >= 54 ? 3 : n >= 40 ? 2 : 1;
};

P.score = function (s) {
    var n = parseFloat(s);
    return isNaN(n) || n < 0 ? '暂无' : (Math.round(n * 10) / 10) + '分';
};

P.count = function (correct, count) {
    return (correct || 0) + ' / ' + (count || 0);
};

/** 一个知识点的概要：名称、掌握状态、个人与班级得分 */
P.knowledgeHead = function (k, title) {
    if (!k) return '';
    return '<div class="card">' + (title ? '<div class="muted">' + title + '</div>' : '') +
        '<h2>' + P.esc((k.unit ? k.unit + ' ' : '') + (k.itemName || '')) + '</h2>' +
        '<div class="k-row"><span>掌握状态：<b class="s' + P.scoreKey(k.personalKnowledgeScore) + '">' + P.esc(k.extStateName || '未学') + '</b></span>' +
        '<span>个人 ' + P.score(k.personalKnowledgeScore) + '　班级 ' + P.score(k.classKnowledgeScore) + '</span></div></div>';
};

P.knowledgeList = function (list) {
    if (!list || !list.length) return '';
    var h = '<div class="sec">相关知识点</div>';
    for (var i = 0; i < list.length; i++) {
        var k = list[i];
        // 点知识点打开它的提示（类型 lo，见 TipsBll）
        h += '<div class="card item" data-tips-type="lo" data-tips-ids="' + P.esc(k.itemId) + '" data-tips-title="' + P.esc(k.itemName) + '">' +
            '<div>' + P.esc((k.unit ? k.unit + ' ' : '') + (k.itemName || '')) + '</div>' +
            '<div class="k-row muted"><span class="s' + P.scoreKey(k.personalKnowledgeScore) + '">' + P.esc(k.extStateName || '未学') + '</span>' +
            '<span>个人 ' + P.score(k.personalKnowledgeScore) + '　班级 ' + P.score(k.classKnowledgeScore) + '</span></div></div>';
    }
    return h;
};

/** 报错：打开错误报告页。contentType 1 为题目，2 为学习资料 */
P.report = function (contentType, id, qpvSeedId) {
    P.call('addQuestionTitleBtns', contentType, id || '', qpvSeedId || '');
};

/*
 * 内容里带 data-tips-type / data-tips-ids（可加 data-tips-title、data-tips-text）的元素点击后打开提示；
 * 其余网络图片点击后看大图。
 */
document.addEventListener('click', function (e) {
    for (var n = e.target; n && n.getAttribute; n = n.parentNode) {
        if (n.getAttribute('data-tips-type')) {
            P.call('onImgPopMsgClick', n.getAttribute('data-tips-title') || '', n.getAttribute('data-tips-type'),
                n.getAttribute('data-tips-ids') || '', n.getAttribute('data-tips-text') || '');
            return;
        }
    }
    if (e.target.tagName === 'IMG' && /^https?:/i.test(e.target.src)) P.call('showNetPic', e.target.src);
});

/*
 * 做题/看题。mode：
 *   clear   错题清理（submitSingleAnswer，Java 调 answerClick / answerAfter(isCorrect)）
 *   test    练习测试（submitSingleAnswer、clickOpenForIndependence，Java 调 answerClick / answerAfter(isCorrect, 状态, 个人分, 班级分)）
 *   up      做作业/提分（userDoAnswer，Java 调 answerClick / doMustUploadSolution(flag, url)）
 *   marking 答案解析（getYouAnswer，只看）
 *   view    错题详情、例题、提示里的题目（只看，直接显示答案与解析）
 * kind：single / multiple / multiple_input / completion / question
 */
var Q = {mode: '', kind: '', q: {}, answers: [], sel: [], locked: false, reveal: false, know: null};

Q.init = function (mode, kind, data, boxId) {
    Q.mode = mode;
    Q.kind = kind;
    Q.q = (data ? data.q : P.json('toJson')) || {};
    Q.answers = (data ? data.answers : P.json('toAnswerJson')) || Q.q.extAnswers || [];
    if (kind === 'multiple_input') {
        Q.answers.sort(function (a, b) {
            return (parseInt(a.orderName, 10) || 0) - (parseInt(b.orderName, 10) || 0);
        });
    }
    Q.sel = [];
    if (mode === 'up') Q.sel = (Q.q.extUserAnswerIds || []).slice(0);
    if (mode === 'marking') Q.sel = Q.split(P.call('getYouAnswer'));
    Q.locked = mode === 'marking' || mode === 'view';
    Q.reveal = Q.locked;
    if (mode === 'test') Q.know = P.json('studyKnowledgeItemToJson');
    Q.render(boxId || 'main');
};

Q.split = function (s) {
    return s ? String(s).split(',') : [];
};

Q.isChoice = function () {
    return Q.kind === 'single' || Q.kind === 'multiple';
};

Q.isRight = function (a) {
    return a.correctFlag === '1';
};

Q.render = function (boxId) {
    var q = Q.q, h = '';
    if (Q.mode === 'test') h += '<div id="khead">' + P.knowledgeHead(Q.know, '当前知识点') + '</div>';
    h += '<div class="q-head"><span class="tag">' + P.esc(P.typeName(q)) + '</span>' +
        (q.score ? '<span class="muted">' + P.esc(q.score) + '分</span>' : '') +
        (q.id ? '<a class="report" onclick="P.report(1, Q.q.id, Q.q.qpvSeedId)">报错</a>' : '') + '</div>';
    if (q.extParentContent) h += '<div class="parent">' + q.extParentContent + '</div>';
    h += '<div class="content">' + (q.content || '') + '</div>';
    if (Q.isChoice()) h += '<div id="opts"></div>';
    if (Q.kind === 'multiple_input') h += Q.blanksHtml();
    if (Q.kind === 'question' && Q.mode === 'up') {
        h += '<textarea id="txtAnswer" placeholder="请输入答案">' + P.esc((q.extUserAnswerIds || [])[0]) + '</textarea>' +
            '<button onclick="Q.saveText()">确定</button>';
    }
    if (Q.mode === 'test') h += '<button id="btnAnalysis" onclick="Q.openAnalysis()">我要解析</button><div id="analysis"></div>';
    if (Q.mode === 'up') h += '<div id="upload"></div>';
    h += '<div id="after"></div>';
    P.set(boxId, h);
    Q.drawOptions();
    if (Q.reveal) {
        Q.showAfter(null);
    } else if (Q.kind === 'question' && Q.mode !== 'up') {
        // 自评题：对照参考答案，在下方输入框填 0～1 的得分
        P.set('after', '<div class="muted">请对照参考答案，在下方输入你的得分（0～1）</div>' + Q.referenceHtml());
    } else if (Q.kind === 'completion' && Q.mode !== 'up') {
        P.set('after', '<div class="muted">请在下方输入答案后提交</div>');
    }
    if (Q.mode === 'up') Q.doMustUploadSolution(q.extIsMustUploadSolution, q.extSolutionUrl);
};

Q.drawOptions = function () {
    if (!Q.isChoice()) return;
    var h = '';
    for (var i = 0; i < Q.answers.length; i++) {
        var a = Q.answers[i], cls = 'opt', picked = Q.sel.indexOf(a.id) >= 0;
        if (Q.reveal && Q.isRight(a)) cls += ' right';
        else if (Q.reveal && picked) cls += ' wrong';
        else if (picked) cls += ' sel';
        h += '<div class="' + cls + '" onclick="Q.pick(' + i + ')"><b>' + P.letter(i) + '</b><div class="oc">' + (a.content || '') + '</div></div>';
    }
    P.set('opts', h || '<div class="muted">暂无选项</div>');
};

Q.pick = function (i) {
    if (Q.locked) return;
    var id = Q.answers[i].id;
    if (Q.kind === 'multiple') {
        var at = Q.sel.indexOf(id);
        if (at >= 0) Q.sel.splice(at, 1); else Q.sel.push(id);
        // 按选项顺序提交，多个 id 用逗号隔开
        var ids = [];
        for (var j = 0; j < Q.answers.length; j++) {
            if (Q.sel.indexOf(Q.answers[j].id) >= 0) ids.push(Q.answers[j].id);
        }
        Q.sel = ids;
    } else {
        Q.sel = [id];
    }
    Q.drawOptions();
    Q.submit(Q.sel.join(','));
};

Q.submit = function (v) {
    if (Q.mode === 'up') P.call('userDoAnswer', v);
    else P.call('submitSingleAnswer', v);
};

/** 多空填空：按参考答案的 orderName 分空，没有就一条答案一空 */
Q.blankCount = function () {
    var names = [];
    for (var i = 0; i < Q.answers.length; i++) {
        var n = Q.answers[i].orderName;
        if (n && names.indexOf(n) < 0) names.push(n);
    }
    return Math.max(names.length || Q.answers.length, 1);
};

Q.blanksHtml = function () {
    var old = Q.sel.join(',').split(','), h = '<div id="inputs">';
    for (var i = 0; i < Q.blankCount(); i++) {
        h += '<div class="blank">第' + (i + 1) + '空<input type="text" value="' + P.esc(old[i]) + '"' + (Q.locked ? ' disabled' : '') + '></div>';
    }
    return h + '</div>';
};

Q.answerClick = function () {
    var inputs = document.querySelectorAll('#inputs input'), values = [], any = false;
    for (var i = 0; i < inputs.length; i++) {
        values.push(inputs[i].value.replace(/^\s+|\s+$/g, ''));
        if (values[i]) any = true;
    }
    Q.submit(any ? values.join(',') : '');
};

Q.saveText = function () {
    var v = P.$('txtAnswer').value.replace(/^\s+|\s+$/g, '');
    if (!v) P.call('toastMakeText', '请输入答案');
    else P.call('userDoAnswer', v);
};

Q.answerAfter = function (isCorrect, stateName, personalScore, classScore) {
    Q.locked = true;
    Q.reveal = true;
    var inputs = document.querySelectorAll('input, textarea');
    for (var i = 0; i < inputs.length; i++) inputs[i].disabled = true;
    if (Q.know && stateName !== undefined) {
        Q.know.extStateName = stateName;
        Q.know.personalKnowledgeScore = personalScore;
        Q.know.classKnowledgeScore = classScore;
        P.set('khead', P.knowledgeHead(Q.know, '当前知识点'));
    }
    var btn = P.$('btnAnalysis');
    if (btn) btn.style.display = 'none';
    P.set('analysis', '');
    Q.drawOptions();
    Q.showAfter(isCorrect);
};

/** 答案、解析与相关知识点 */
Q.showAfter = function (isCorrect) {
    var h = '';
    if (isCorrect != null) h += '<div class="result ' + (isCorrect == 1 ? 'ok">回答正确' : 'bad">回答错误') + '</div>';
    if (Q.mode === 'marking') h += P.sec('你的答案', Q.youAnswerText());
    h += Q.referenceHtml();
    h += P.knowledgeList(P.json('toKnowledgeListJson') || P.json('toKnowledgeJson'));
    P.set('after', h);
};

Q.youAnswerText = function () {
    if (!Q.sel.length || !Q.sel.join('')) return '未作答';
    if (!Q.isChoice()) return P.esc(Q.sel.join('，'));
    var t = [];
    for (var i = 0; i < Q.answers.length; i++) {
        if (Q.sel.indexOf(Q.answers[i].id) >= 0) t.push(P.letter(i));
    }
    return t.join('、') || '未作答';
};

Q.referenceHtml = function () {
    var a = Q.answers, t = [], i;
    if (Q.isChoice()) {
        for (i = 0; i < a.length; i++) if (Q.isRight(a[i])) t.push(P.letter(i));
    } else if (Q.kind === 'multiple_input') {
        var groups = {}, names = [];
        for (i = 0; i < a.length; i++) {
            var n = a[i].orderName || String(i);
            if (!groups[n]) { groups[n] = []; names.push(n); }
            groups[n].push(a[i].content || '');
        }
        for (i = 0; i < names.length; i++) t.push('第' + (i + 1) + '空：' + groups[names[i]].join(' 或 '));
    } else {
        for (i = 0; i < a.length; i++) if (Q.isRight(a[i])) t.push(a[i].content || '');
        // 没有标出正确的，就列出全部参考答案
        for (i = 0; !t.length && i < a.length; i++) t.push(a[i].content || '');
    }
    var h = P.sec(Q.isChoice() ? '正确答案' : '参考答案', t.length ? t.join(Q.isChoice() ? '、' : '<br>') : '暂无');
    if (Q.q.solution) h += P.sec('解析', Q.q.solution);
    return h;
};

Q.openAnalysis = function () {
    P.call('clickOpenForIndependence');
    var h = '';
    if (Q.q.hint) h += P.sec('提示', Q.q.hint);
    h += P.sec('解析', Q.q.solution || '暂无解析');
    P.set('analysis', h);
};

Q.doMustUploadSolution = function (flag, url) {
    var h = '';
    if (url) h = '<div class="sec">已上传解题过程</div><img src="' + P.esc(url) + '" style="max-height:120px">';
    else if (flag == 1) h = '<div class="muted">本题需要上传解题过程</div>';
    P.set('upload', h);
};
