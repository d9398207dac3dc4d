#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by maven-antrun-plugin in generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class paths, compiles the app's and the libraries' resources with Debian's aapt, compiles the
# libraries' R classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-x"

# Unpacks one AAR and its jars into a class folder; its res is rewritten so that aapt1 takes it.
unpack() { # $1 = aar, $2 = class folder
  local name dir
  name=$(basename "$1" .aar); dir="$T/aar-x/$name"
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$dir/res" -path '*/values*' -prune -o -name '*.xml' -print0 |
      xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'
    find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g;
      s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" name="$1">$2<\/item>/g;
      s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;'
  fi
  touch "$dir/.done"
}

for aar in "$T"/aars/main/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
rm -f "$T/classes/module-info.class" "$T/test-classes/module-info.class"

# One aapt run: the app's res first, the libraries' as overlays, an R class for each library.
res_args=(); packages=()
for dir in "$T"/aar-x/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(perl -ne 'print $1 and exit if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done
gen="$T/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.torvolio.restokitchen | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" -J "$gen" -F "$T/restokitchen.ap_"

# The app's own R.java is checked in under src/main/java, with ids that res/values/public.xml pins.
rm -f "$gen/com/torvolio/restokitchen/R.java"
find "$gen" -name R.java > "$T/r-sources.txt"
javac -nowarn --release 17 -d "$T/classes" @"$T/r-sources.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/restokitchen.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.torvolio.restokitchen
EOF
