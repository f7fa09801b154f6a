#!/bin/sh
# Android resource step of the Maven build; pom.xml runs it in generate-sources, after
# dependency:build-classpath wrote target/aars.txt (the ':'-separated AAR files, test ones too).
#  1. unzips every AAR and puts its classes.jar (+ libs/*.jar) into target/classes, which is on
#     the javac, kotlinc and surefire class paths (Maven puts no AAR on a class path itself);
#  2. runs Debian's aapt over src/main/res + every AAR's res/ (app first = app wins) to make
#     R.java for the app and for every AAR package, and target/resources.ap_ (resources, assets,
#     binary manifest) that Robolectric loads;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where that is.
set -eu
T=${1:-target}
case $T in /*) ;; *) T=$PWD/$T ;; esac
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/classes $T/generated-sources/r   # classes too: no stale library classes
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
res="-S src/main/res"; assets=""; pkgs=""; n=0
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
aars=$(tr ':' ' ' < $T/aars.txt)
for aar in $aars; do
  n=$((n + 1)); d=$T/aar/$n-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -d "$d/assets" ]; then assets="$assets -A $d/assets"; fi
  p=$(manifest_package "$d/AndroidManifest.xml")
  if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
# AARs are built with aapt2, which accepts things aapt 1 rejects: rewrite them in the unpacked
# copies: the <id name="x"/> shorthand; a format on an android: attr in a declare-styleable
# ("already defined"); and, outside values/, @id/x used before its @+id/x.
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's/<id \(name="[^"]*"\)/<item type="id" \1/g' -e 's#</id>#</item>#g' \
  -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' \
  -e 's/<attr \(name="android:[^"]*"\) format="[^"]*"/<attr \1/g' {} +
find $T/aar -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
# framework-res.apk is API 29: declare the newer android: attributes that AARs use, at their
# real ids (android.R.attr.lStar = 0x01010647, API 31), in a second -I package.
mkdir -p $T/fw-extra/res/values
echo '<manifest package="android"/>' > $T/fw-extra/AndroidManifest.xml
cat > $T/fw-extra/res/values/attrs.xml <<'XML'
<resources>
  <attr name="lStar" format="float"/> <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
aapt package -f -x -M $T/fw-extra/AndroidManifest.xml -S $T/fw-extra/res -F $T/fw-extra.apk
# (aapt warns "ResourceType W ... entry index(1607) is beyond type entryCount(1543)" for each
#  use of such an attribute, and "Package not found for resource #01010647": harmless, filtered)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets \
     -I $FW -I $T/fw-extra.apk -J $T/generated-sources/r -F $T/resources.ap_ \
     --extra-packages "${pkgs#:}" 2> $T/aapt.log; then
  cat $T/aapt.log >&2; exit 1
fi
grep -v -e '^ResourceType W' -e 'Package not found for resource #0101' $T/aapt.log >&2 || true
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS
