{"Photo 3D Cube Live Wallpaper": [
  {"id": "1", "appname": "Sky Cube", "image": "http://apps.example/icons/sky.png", "link": "market://details?id=com.example.skycube"},
  {"id": "2", "appname": "Garden Clock", "image": "http://apps.example/icons/garden.png", "link": "market://details?id=com.example.gardenclock"},
  {"id": "3", "appname": "Night Stars", "image": "http://apps.example/icons/night.png", "link": "market://details?id=com.example.nightstars"}
]}
