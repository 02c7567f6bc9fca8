console.log("sanguo game loaded");
