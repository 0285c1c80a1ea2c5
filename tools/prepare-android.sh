#!/usr/bin/env bash
# Prepares the Android bits that Gradle/AGP would normally do, for a plain Maven build:
#  1. unpack every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#  2. put each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. patch library resources that Debian's aapt v1 rejects (they were built by aapt2)
#  4. run aapt: app res + all library res -> target/resources.ap_ and R.java for the app
#     package and every library package whose R.txt is non-empty (--extra-packages);
#     src/main/assets goes into the .ap_ too (Robolectric 4.18.1 has no separate assets key)
#     <extra-packages> (colon-separated) get a copy of the app's R too
# Usage: prepare-android.sh <basedir> <build-dir> <app-package> [extra-packages]
set -euo pipefail
BASE=$1; T=$2; PKG=$3; APP_EXTRA=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$T/generated-sources/r
STAMP=$T/prepare-android.stamp

for tool in aapt unzip perl; do
  command -v $tool >/dev/null || { echo "prepare-android: '$tool' missing (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "prepare-android: $FRAMEWORK missing (apt-get install -y android-framework-res)" >&2; exit 1; }

# Up-to-date check: skip when nothing that feeds this step is newer than the stamp.
if [ -f "$STAMP" ] && [ -d "$GEN" ] && [ -f "$T/resources.ap_" ] && \
   [ -z "$(find "$BASE/pom.xml" "$0" "$MANIFEST" "$RES" "$T/aar-files" $( [ -d "$ASSETS" ] && echo "$ASSETS") -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  echo "prepare-android: up to date"; exit 0
fi

rm -rf "$T/aars" "$GEN"
mkdir -p "$T/aars" "$GEN" "$T/classes" "$T/test-classes"

RES_ARGS=(); PKGS=(); [ -n "$APP_EXTRA" ] && PKGS+=($(echo "$APP_EXTRA" | tr ':' ' '))
for kind in main test; do
  [ -d "$T/aar-files/$kind" ] || continue
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in "$T/aar-files/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aars/$kind/$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    rm -f "$dest/META-INF/MANIFEST.MF"
    if [ $kind = main ]; then
      [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
      # an R class for every library that can see resources (non-empty R.txt); its code uses <lib.package>.R
      if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done

# aapt2-isms in AAR resources that aapt v1 rejects:
#  - <id name="x"/>                       -> <item type="id" name="x"/>
#  - <attr name="android:foo" format=".."> inside declare-styleable ("already defined") -> drop format
#  - forward references "@id/x" in layouts ("No resource found")  -> "@+id/x"
if [ -d "$T/aars/main" ]; then
  find "$T/aars/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
    s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
    s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g;'
  find "$T/aars/main" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's#"\@id/#"\@+id/#g'
fi

EXTRA=(); if [ ${#PKGS[@]} -gt 0 ]; then EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")"); fi
ASSET_ARGS=(); [ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S "$RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --custom-package "$PKG" "${EXTRA[@]}" \
  -J "$GEN" -F "$T/resources.ap_"

touch "$STAMP"
echo "prepare-android: R classes for $PKG + ${#PKGS[@]} library packages, $(unzip -l "$T/resources.ap_" | tail -1 | awk '{print $2}') entries in resources.ap_"
