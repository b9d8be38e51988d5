// Start script that the loader writes to cache/patch/main.js, with the unpacked game's folder put in below.
jsb.fileUtils.setSearchPaths(["ROOT_PATH"].concat(jsb.fileUtils.getSearchPaths()));
require("ROOT_PATH" + "main.js");
