#!/usr/bin/env bash
# Makes R (for the app and each library with resources) and the packed resources Robolectric reads, with
# Debian's aapt against Debian's framework-res.apk. Usage: aapt.sh <repo top> <target dir> <unpacked AARs dir>
set -euo pipefail
top=$1 t=$2 aar=$3
res=(-S "$top/src/main/res")
pkgs=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# aapt v1 wants every @id/x declared before use; libraries refer to ids they declare further on.
mkdir -p "$t/aapt-ids/values"
{ echo '<resources>'
  grep -rhoE '@id/[A-Za-z0-9_]+' "$top/src/main/res" "$aar"/*/res 2>/dev/null | sort -u | sed 's#@id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$t/aapt-ids/values/ids.xml"
res+=(-S "$t/aapt-ids")
mkdir -p "$t/generated-sources/r" "$t/test-config/com/android/tools"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" --extra-packages "$extra" \
  -A "$top/src/main/assets" -F "$t/resources.ap_"
cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.brareto.sa
PROPS
