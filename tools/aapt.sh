#!/usr/bin/env bash
# Makes R.java for the app and each AAR library, and the compiled resource package, with Debian's aapt.
# Usage: tools/aapt.sh TARGET_DIR APP_PACKAGE FRAMEWORK_RES_APK
set -euo pipefail
target=$1; pkg=$2; framework=$3
res=(-S src/main/res)
assets="$target/assets"
rm -rf "$assets"; mkdir -p "$assets"
[ -d src/main/assets ] && cp -r src/main/assets/. "$assets"/
extra=()
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets"/
  m="$dir/AndroidManifest.xml"
  [ -f "$m" ] && extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
done
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors ${packages:+--extra-packages "$packages"} \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
  -A "$assets" -I "$framework" -F "$target/resources.ap_"
