#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs (their classes onto the class path,
# their res/ to aapt), runs Debian's aapt to write R for the app and for every library package and
# the resource package Robolectric loads, and writes Robolectric's test_config.properties.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/aar/x"
res=(-S "$base/src/main/res")
pkgs=(com.handmark.pulltorefresh.library)
for aar in "$out"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/x/$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  if [ -f "$out/aar/main/$name.aar" ]; then
    dest=classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  else
    dest=test-classes
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/$dest"
done
[ -d "$out/apklib/res" ] || unzip -qo "$out"/aar/library-2.1.1.apklib -d "$out/apklib"
res+=(-S "$out/apklib/res")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/liyuapp.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.torveto.liyuapp\n' \
  "$base/src/main/AndroidManifest.xml" "$out/liyuapp.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
