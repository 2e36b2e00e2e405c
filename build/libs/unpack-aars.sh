#!/usr/bin/env bash
# Unpacks each AAR copied to $1/aars: classes.jar and libs/*.jar into $1/classes, res/, R.txt and the manifest
# into $1/aar/<name>/ for aapt. aapt v1 can't read some newer resource forms; they are rewritten to older ones.
set -euo pipefail
t=$1
rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes"
for f in "$t"/aars/*.aar; do
  n=$(basename "$f" .aar); d="$t/aar/$n"
  mkdir -p "$d"; (cd "$d" && unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'R.txt' AndroidManifest.xml 2>/dev/null || true)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$t/classes" && unzip -qo "$j" -x 'META-INF/*' 2>/dev/null || true); done
  rm -rf "$d/libs" "$d/classes.jar"
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr [^>]*name="android:[^"]*")\s*format="[^"]*"#\1#g; s#<attr format="[^"]*"\s*(name="android:[^"]*")#<attr \1#g' {} +
  fi
done
