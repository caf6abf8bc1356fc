#!/usr/bin/env bash
# generate-sources: unpack the AARs that Maven copied to target/aars, put their classes on the
# class paths, and run aapt over the app's and the libraries' resources (R classes, resource apk,
# Robolectric's test_config.properties). Called by the exec plugin in pom.xml.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# packages whose R the code reads app resources through
FOREIGN=com.bytedance:com.facebook:com.mopub.mobileads:com.pubmatic.sdk:com.applovin.mediation.adapters.facebook:com.fyber.inneractive.sdk

mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/unpacked
resdirs=() packages=()
for aar in $(find $T/aars/all -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  out=$T/unpacked/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
    # aapt v1 does not read aapt2's short <id name="x"/>
    # and no format on a framework attribute inside a styleable
    find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} + 2>/dev/null || true
    # nor a layout's reference to an id declared further down
    find "$out/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|="@id/|="@+id/|g' {} + 2>/dev/null || true
  fi
  # classes of main AARs go to target/classes, of test-only AARs to target/test-classes
  dest=$T/test-classes
  [ -n "$(find $T/aars/main -name "$name.aar" 2>/dev/null)" ] && dest=$T/classes
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  # support-compat, design, coordinatorlayout and customview 28 are there for their classes only; their resources clash with androidx's
  if [ "$dest" = $T/classes ] && [ "${name#support-compat}" = "$name" ] && [ "${name#design-}" = "$name" ] && [ "${name#coordinatorlayout-28}" = "$name" ] && [ "${name#customview-28}" = "$name" ] && [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    resdirs+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}"):$FOREIGN
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.velvatra.files.explorer.boost.clean
PROPS
