// PhantomJS script run by HtmlTool.htmlToPng: phantomjs capture.js <page url> <png path>
var system = require('system');
var page = require('webpage').create();
page.open(system.args[1], function (status) {
    if (status !== 'success') {
        console.log('cannot open ' + system.args[1]);
        phantom.exit(1);
    }
    page.render(system.args[2]);
    phantom.exit(0);
});
