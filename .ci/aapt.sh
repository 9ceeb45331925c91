#!/bin/sh
# Makes R.java (the app's and each AAR's own R package) and the resources apk that Robolectric loads.
# $1: project folder, $2: build folder
set -e
base=$1; out=$2
libres=""; pkgs=""
for d in "$out"/aar/*; do
  [ -d "$d/res" ] || continue
  libres="$libres -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $libres \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$pkgs"
