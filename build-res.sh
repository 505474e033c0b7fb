#!/bin/bash
# Unpacks each AAR's classes into the class output and builds R and the resource apk with aapt.
# Arguments: <aar folder> <classes folder> <R source folder> <resource apk>
set -e
AARS=$1; CLASSES=$2; GEN=$3; APK=$4
mkdir -p "$CLASSES" "$GEN"
RES=(); PKGS=()
for aar in "$AARS"/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$CLASSES"
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -J "$GEN" -F "$APK"
