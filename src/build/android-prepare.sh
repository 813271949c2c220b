#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (after dependency:copy-dependencies put the AARs in target/aar-files).
#  1. unzip each AAR to target/aar/<groupId.artifactId>/
#  2. put each AAR's classes.jar (+ libs/*.jar) on the class path: unzip into target/classes
#     (androidx.test.* AARs, which Robolectric brings, go to target/test-classes)
#  3. aapt: app res + every AAR's res -> target/resources.ap_ and R.java for the app package,
#     every AAR package (so the support library finds android.support.v7.appcompat.R etc.) and EXTRA_PACKAGES
#  The build flavour (teacher or parent) adds src/<flavour>/res in front of src/main/res; the
#  resource ids the code writes as numbers are pinned by pin-resources.py.
# Usage: android-prepare.sh BASEDIR TARGETDIR FRAMEWORK_RES_APK [EXTRA_PACKAGES colon-separated] [FLAVOUR]
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3; EXTRA=${4:-}; FLAVOUR=${5:-teacher}
AARS=$TARGET/aar-files; UNPACKED=$TARGET/aar; CLASSES=$TARGET/classes; TCLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/r
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar; command -v "$JAR" >/dev/null || JAR=jar

mkdir -p "$UNPACKED" "$CLASSES" "$TCLASSES" "$GEN"

extract() { # zip destdir  (jar xf: the JDK is always there)
  mkdir -p "$2"; (cd "$2" && "$JAR" xf "$1")
}

RES_ARGS=(); PKGS=()
for aar in "$AARS"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$UNPACKED/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; extract "$aar" "$dir"
    case "$name" in androidx.test.*) dest=$TCLASSES ;; *) dest=$CLASSES ;; esac
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$dest"
    done
    rm -rf "$dest/META-INF"
    touch "$dir/.stamp"
  fi
  case "$name" in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done

EXTRA_PKGS=$(IFS=:; echo "${PKGS[*]}${EXTRA:+:$EXTRA}")
rm -rf "$GEN"; mkdir -p "$GEN"
PINS=$TARGET/pinned-res
rm -rf "$PINS"
python3 "$BASE/src/build/pin-resources.py" "$BASE/src/main/java/com/obnolio/xiaoxuntong/drawable" "$PINS/values" \
  "$BASE/src/$FLAVOUR/res" "$BASE/src/main/res" "${RES_ARGS[@]/#-S/}"
# the manifest, with the flavour's name in the FileProvider authority
case "$FLAVOUR" in parent) NAME=Parent ;; *) NAME=Teacher ;; esac
sed "s/FLAVOUR/$NAME/g" "$BASE/src/main/AndroidManifest.xml" > "$TARGET/AndroidManifest.xml"
set -x
aapt package -f -m \
  -M "$TARGET/AndroidManifest.xml" \
  -S "$BASE/src/$FLAVOUR/res" -S "$BASE/src/main/res" -S "$PINS" "${RES_ARGS[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$EXTRA_PKGS" \
  --output-text-symbols "$TARGET" \
  -F "$TARGET/resources.ap_"
