// Article template script: renders articleJson (articleJson.js) and, when loaded, topicuser (topicuser.js);
// fileMapping (fileMapping.js) maps remote image URLs to downloaded files. The app calls the functions below.
var fontSize = 16;

function esc(s) {
	return String(s == null ? "" : s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}

function funFromjs() {
	if (typeof articleJson === "undefined" || !articleJson) {
		return;
	}
	var a = articleJson, html = "";
	document.getElementById("title").innerHTML = esc(a.title);
	document.getElementById("info").innerHTML = esc(a.source) + " " + esc(a.publishtime);
	if (a.columnID) {
		html = '<a class="sub" href="subscription:///' + esc(a.columnID) + '.nf">' + (a.isAttention ? "已订阅" : "订阅") + "</a>";
	}
	document.getElementById("subscribe").innerHTML = html;
	var content = document.getElementById("content");
	content.innerHTML = a.content || "";
	var imgs = content.getElementsByTagName("img");
	for (var i = 0; i < imgs.length; i++) {
		imgs[i].setAttribute("data-remote", imgs[i].getAttribute("src"));
		imgs[i].onclick = function () {
			location.href = "image:///" + this.getAttribute("data-remote");
		};
	}
	html = "";
	var videos = a.videos || [];
	for (i = 0; i < videos.length; i++) {
		html += '<p><a href="video:///' + esc(videos[i].url || videos[i]) + '">播放视频</a></p>';
	}
	var related = a.related || [];
	for (i = 0; i < related.length; i++) {
		html += '<p><a href="relatedarticle:///' + esc(related[i].fileId) + '.nf">' + esc(related[i].title) + "</a></p>";
	}
	document.getElementById("more").innerHTML = html;
	if (typeof topicuser !== "undefined" && topicuser && topicuser.subscribers) {
		html = "";
		for (i = 0; i < topicuser.subscribers.length; i++) {
			html += "<span>" + esc(topicuser.subscribers[i].name) + "</span> ";
		}
		document.getElementById("users").innerHTML = html;
	}
}

// delta: the saved size level (-5, 0, 5, 10), 2px for every 5
function changeFontSize(delta) {
	fontSize += parseInt(delta, 10) * 2 / 5;
	document.getElementById("content").style.fontSize = fontSize + "px";
}

function changeFontName(name) {
	document.body.style.fontFamily = "'" + name + "'";
}

// with no arguments every image of fileMapping, else the one image remote
function loadImg(remote, local) {
	var map = remote ? [{url: remote, localPath_Thumbnail: local}] : (typeof fileMapping === "undefined" ? [] : fileMapping);
	var imgs = document.getElementById("content").getElementsByTagName("img");
	for (var i = 0; i < imgs.length; i++) {
		for (var j = 0; j < map.length; j++) {
			if (imgs[i].getAttribute("data-remote") === map[j].url) {
				imgs[i].src = map[j].localPath_Thumbnail;
			}
		}
	}
}
