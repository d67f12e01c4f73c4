// mobile loader served to the web view
window.taboolaMobile = window.taboolaMobile || {
  getPublisherId: function () { return window.taboolaMobilePublisherId || ''; },
  fireClickEvent: function (url) { window.location.href = url; }
};
window.taboolaBridge = window.taboolaBridge || { emit: function (name, data) { } };
var MOBILE_LOADER_VERSION = '2.1.0';
