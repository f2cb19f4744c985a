#!/bin/bash
# Run by Maven (antrun, phase generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aars/main/<groupId>.<artifactId>.aar (compile scope) or target/aars/test/ (test scope).
#  0. unzip each AAR to target/aars/{main,test}/<groupId>.<artifactId>/
#  1. classes.jar + libs/*.jar of main AARs -> target/classes, of test AARs -> target/test-classes
#  2. aapt (v1): R.java for the app and for every AAR package that ships res/, plus target/resources.ap_
#  3. com/android/tools/test_config.properties for Robolectric (binary resources from resources.ap_)
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

extract() { # extract <aar dir> <dest>
  local jars=("$1"/classes.jar) j
  [ -d "$1/libs" ] && jars+=("$1"/libs/*.jar)
  for j in "${jars[@]}"; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done; return 0
}

for a in "$B"/aars/*/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done

RES=(); PKGS=()
for d in "$B"/aars/main/*/; do d=${d%/}
  extract "$d" "$B/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for d in "$B"/aars/test/*/; do d=${d%/}; extract "$d" "$B/test-classes"; done

mkdir -p "$B/generated-sources/r" "$B/assets"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A "$B/assets" \
  -I "$FW" -J "$B/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$B/resources.ap_"

mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$B/assets
android_resource_apk=$B/resources.ap_
android_custom_package=com.fenravan.an.gold
PROPS
echo "gen-res: ${#PKGS[@]} library packages with resources: $EXTRA"
