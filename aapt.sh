#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs that Maven resolved into
# target/classes (test-only ones into target/test-classes), makes R and target/resources.ap_ with
# Debian's aapt, and writes the test config that Robolectric reads.
set -e
cd "$(dirname "$0")"
t=$PWD/target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); pkgs=()
unpack() {
  for a in $(tr ':' ' ' < $1); do
    d=$t/aar/$(basename $a .aar)
    rm -rf $d; unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d $2; fi
    done
    if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
      res+=(-S $d/res)
      pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
  done
}
unpack $t/aars.txt $t/classes
unpack $t/test-aars.txt $t/test-classes
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.yogesh.videodownloaderfortiktok
EOF
